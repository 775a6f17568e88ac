// Stand-in for plugin pieces under DispatchTask's names: a stream controller (snapshot provider,
// last versions, sink) and media3 NetworkTypeObserver's broadcast receiver (NetworkCallbackHolder).
package plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StreamController(@JvmField val snapshotProvider: Any?, @JvmField var sink: Any?) {
    @JvmField
    var versions: Map<*, *> = emptyMap<Any?, Any?>()
}

class NetworkCallbackHolder(@JvmField val owner: Any?, @JvmField val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val monitor = owner as player.NetworkTypeObserver
        monitor.executor.execute(app.dispatch.DispatchTask(28, this, context))
    }
}
