package leases

import android.app.Activity
import java.util.WeakHashMap

/** The notification-state leases held by each activity (ChannelHandler kind 7 `stop`). */
object LeaseRegistry {
    private val leases = WeakHashMap<Activity, Any>()

    @Synchronized
    fun register(activity: Activity, lease: Any) {
        leases[activity] = lease
    }

    /** The activity gives up its lease: it no longer holds one. */
    @Synchronized
    fun revoke(activity: Activity) {
        leases.remove(activity)
    }
}
