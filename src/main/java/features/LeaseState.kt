package features

/** The state of the notification-state lease (ChannelHandler kind 7). */
enum class LeaseState { ISSUED, REVOKING }

/** Reads a lease's current state; null while no lease is held. */
fun interface LeaseStateGetter {
    fun invoke(): LeaseState?
}
