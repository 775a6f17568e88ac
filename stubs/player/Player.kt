// Stand-ins for media3 pieces under the names the code uses: DefaultAnalyticsCollector's holder
// (StyleTag) with its queue tracker and player, and the Player it reads the timeline from
// (TimelinePlayer).
package player

import analytics.QueueTracker

class StyleTag(@JvmField val analytics: Analytics) {
    class Analytics(@JvmField val queueTracker: QueueTracker, @JvmField var player: Any?)
}

interface TimelinePlayer {
    fun currentTimeline(): Any?

    /** The uid of the period playing now. */
    fun currentPeriodUid(): Any?
}
