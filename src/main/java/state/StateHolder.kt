package state

import android.content.Context
import features.LeaseState
import features.LeaseStateGetter
import holders.Holder
import java.util.UUID

/**
 * The notification state (ChannelHandler kind 7): the [lease] handle, whose `secondary` reads the
 * lease state and whose `tertiary` sets it, and the installation id.
 */
class StateHolder(val context: Context) {
    private var leaseState: LeaseState? = null

    val lease = Holder(
        null,
        LeaseStateGetter { leaseState },
        { state: Any? -> leaseState = state as LeaseState?; null },
    )

    /** A random id made on first use and kept in the app's preferences. */
    @Synchronized
    fun installationId(): String {
        val prefs = context.getSharedPreferences("conecta_notification_state", Context.MODE_PRIVATE)
        prefs.getString("installationId", null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString("installationId", id).apply()
        return id
    }
}
