// Stand-ins for media3 pieces under the names the code uses: MediaPeriodQueue with its
// DefaultAnalyticsCollector (the queue tracker and player), the Player it reads the timeline from
// (TimelinePlayer), and what DispatchTask calls: a consumer, a handler holder with its posted update,
// NetworkTypeObserver with its telephony callback, and WakeLockManager's holder and runnable.
package player

import analytics.MediaPeriodQueueTracker
import android.os.Handler
import android.os.PowerManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class MediaPeriodQueue(@JvmField val analyticsCollector: DefaultAnalyticsCollector)

class DefaultAnalyticsCollector(@JvmField val queueTracker: MediaPeriodQueueTracker, @JvmField var player: Any?)

interface TimelinePlayer {
    fun currentTimeline(): Any?

    /** The uid of the period playing now. */
    fun currentPeriodUid(): Any?
}

fun interface ValueConsumer {
    fun accept(value: Any?)
}

class HandlerHolder(@JvmField val handler: Handler) {
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}

class ValueUpdate(@JvmField val holder: state.ValueHolder, @JvmField val value: Any?, @JvmField val kind: Int) : Runnable {
    @JvmField
    var delivered: Any? = null

    override fun run() {
        delivered = value
    }
}

open class NetworkTypeObserver(@JvmField val executor: Executor) {
    @JvmField
    var networkType = 0

    fun updateNetworkType(type: Int) {
        networkType = type
    }
}

class NetworkTypeCallback(@JvmField val monitor: NetworkTypeObserver) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
        val override = displayInfo.overrideNetworkType
        // 5G non-standalone is reported as 5G (10), anything else as 4G.
        monitor.updateNetworkType(if (override == 3 || override == 4 || override == 5) 10 else 5)
    }
}

class WakeLockHolder(@JvmField val wakeLock: PowerManager.WakeLock?)

class WakeLockRunnable(@JvmField val kind: Int, @JvmField val wakeLock: PowerManager.WakeLock?, @JvmField val enabled: AtomicBoolean) : Runnable {
    override fun run() {
        val lock = wakeLock ?: return
        if (enabled.get()) {
            if (!lock.isHeld) lock.acquire()
        } else if (lock.isHeld) {
            lock.release()
        }
    }
}
