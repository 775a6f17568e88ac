package app.notice

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/**
 * The network status event channel (MainActivity `networkMonitor`): while Dart listens, a [NetworkWatcher]
 * follows the default network and sends "unknown", "blocked" or "allowed".
 */
class NetworkMonitor(val context: Context) : EventChannel.StreamHandler {
    /** Grows on every listen and cancel, so a watcher of an earlier listen is ignored. */
    var generation = 0L
    var eventSink: EventChannel.EventSink? = null
    var currentNetwork: Network? = null
    private var watcher: NetworkWatcher? = null
    private val handler = Handler(Looper.getMainLooper())

    /** Without any network no callback arrives: after this delay the state is sent as "unknown". */
    private val pendingTimer = Runnable { sendState("unknown") }

    private val connectivity: ConnectivityManager
        get() = context.getSystemService(ConnectivityManager::class.java)!!

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        stopWatching()
        eventSink = events
        val watcher = NetworkWatcher(++generation, this)
        this.watcher = watcher
        handler.postDelayed(pendingTimer, INITIAL_STATE_DELAY_MS)
        // The callbacks run on the main thread, where the sink is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivity.registerDefaultNetworkCallback(watcher, handler)
        } else {
            connectivity.registerDefaultNetworkCallback(watcher)
        }
    }

    override fun onCancel(arguments: Any?) {
        stopWatching()
        generation++
        eventSink = null
    }

    fun sendState(state: String) {
        eventSink?.success(state)
    }

    fun cancelPendingTimer() {
        handler.removeCallbacks(pendingTimer)
    }

    private fun stopWatching() {
        cancelPendingTimer()
        currentNetwork = null
        watcher?.let { connectivity.unregisterNetworkCallback(it) }
        watcher = null
    }

    companion object {
        const val INITIAL_STATE_DELAY_MS = 1000L
    }
}
