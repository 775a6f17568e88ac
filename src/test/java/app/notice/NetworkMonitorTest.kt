/*
 * Tests NetworkMonitor, the stream handler that turns ConnectivityManager callbacks into status
 * strings on conecta/network_status. The first test goes through MainActivity's engine. It checks
 * the mapping, and that destroy unregisters the callback and removes the handler. The second test
 * checks that a callback left over from a cancelled listen is dropped, and that with no network
 * the first event, sent after INITIAL_STATE_DELAY_MS, is unknown.
 */
package app.notice

import android.net.ConnectivityManager
import android.net.Network
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.EventChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import com.belverex.conecta.MainActivity
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val messenger = DartExecutor()
    private val channel = "conecta/network_status"

    /**
     * single() fails on zero or on several registered callbacks, so each use also checks that
     * exactly one watcher is live.
     */
    private fun watcher(): ConnectivityManager.NetworkCallback =
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()

    @After
    fun tearDown() = DartSide.reset()

    @Test
    fun mainActivitySendsTheDefaultNetworkStatesWhileDartListens() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val messenger = controller.get().flutterEngine!!.dartExecutor
        val events = DartSide.listen(messenger, channel, null)
        val network: Network = ShadowNetwork.newInstance(7)
        // Five callbacks yield four events, so one of the two calls that unblock sends nothing.
        watcher().onAvailable(network)
        watcher().onBlockedStatusChanged(network, true)
        watcher().onBlockedStatusChanged(ShadowNetwork.newInstance(8), false)
        watcher().onBlockedStatusChanged(network, false)
        watcher().onLost(network)
        assertEquals(listOf("unknown", "blocked", "allowed", "unknown"), events)
        // The engine's clean-up removes the stream handler and stops watching.
        controller.destroy()
        assertEquals(0, shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
        assertThrows(IllegalStateException::class.java) { DartSide.listen(messenger, channel, null) }
    }

    @Test
    fun anEarlierListenIsIgnoredAndNoNetworkResolvesToUnknown() {
        val monitor = NetworkMonitor(context)
        EventChannel(messenger, channel).setStreamHandler(monitor)
        val first = DartSide.listen(messenger, channel, null)
        // Kept so that the first listen's callback can be fired after that listen is cancelled.
        val stale = watcher()
        DartSide.cancel(messenger, channel)
        val second = DartSide.listen(messenger, channel, null)
        // The first watcher was unregistered; its late callback is dropped by its old token.
        stale.onAvailable(ShadowNetwork.newInstance(3))
        // Both lists are empty: the stale callback sent nothing, and the second listen's first
        // state still waits on the delay.
        assertEquals(emptyList<Any?>(), first + second)
        // Advancing the main looper by exactly the delay releases the first state, which is
        // unknown because no network was seen.
        ShadowLooper.idleMainLooper(NetworkMonitor.INITIAL_STATE_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(listOf("unknown"), second)
        // Cancelling directly must also unregister the second watcher.
        monitor.onCancel(null)
        assertEquals(0, shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
    }
}
