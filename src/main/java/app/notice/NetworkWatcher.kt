/*
 * Reports connectivity changes to a NetworkMonitor as state strings. Each callback acts only while
 * its token equals target.generation and an event sink is set, so a watcher from an older
 * generation is ignored. onAvailable records the newest network, while blocked and lost events
 * apply only to the tracked network and cancel any pending timer first.
 */
package app.notice

import android.net.ConnectivityManager
import android.net.Network

class NetworkWatcher(
    val token: Long,
    val target: NetworkMonitor,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        val shouldNotify = token == target.generation &&
            target.eventSink != null &&
            target.currentNetwork != network
        if (shouldNotify) {
            target.currentNetwork = network
            target.sendState("unknown")
        }
    }

    override fun onBlockedStatusChanged(
        network: Network,
        blocked: Boolean,
    ) {
        if (
            token == target.generation &&
            target.eventSink != null &&
            network == target.currentNetwork
        ) {
            target.cancelPendingTimer()
            target.sendState(if (blocked) "blocked" else "allowed")
        }
    }

    override fun onLost(network: Network) {
        if (
            token == target.generation &&
            target.eventSink != null &&
            network == target.currentNetwork
        ) {
            // Clearing the tracked network makes later blocked events for the lost network fail
            // the equality check.
            target.currentNetwork = null
            target.cancelPendingTimer()
            target.sendState("unknown")
        }
    }
}
