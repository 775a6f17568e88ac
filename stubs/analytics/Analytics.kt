// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker: the queue of media
// periods and the ones playing, reading and current.
package analytics

import collect.ImmutableList
import media.MediaPeriodId
import player.TimelinePlayer
import playback.PeriodInfo

class MediaPeriodQueueTracker {
    @JvmField var queue: List<*> = ImmutableList.copyOf(emptyList<Any>())
    @JvmField var playingPeriod: MediaPeriodId? = null
    @JvmField var readingPeriod: MediaPeriodId? = null
    @JvmField var currentPeriod: MediaPeriodId? = null
    @JvmField var period: Any? = PeriodInfo()

    /** The timeline of each tracked period. */
    var timelines: Map<MediaPeriodId, Any?> = emptyMap()
        private set

    fun updateTimelines(timeline: Any?) {
        val map = LinkedHashMap<MediaPeriodId, Any?>()
        listOfNotNull(playingPeriod, readingPeriod, currentPeriod).forEach { map[it] = timeline }
        queue.forEach { map[it as MediaPeriodId] = timeline }
        timelines = map
    }

    companion object {
        /** The queued period that the player plays now; with an empty queue, the playing period. */
        @JvmStatic
        fun findCurrentPeriod(player: Any?, queue: ImmutableList?, playing: MediaPeriodId?, period: PeriodInfo?): MediaPeriodId? {
            val uid = (player as TimelinePlayer).currentPeriodUid()
            if (queue != null) {
                for (item in queue) {
                    if ((item as MediaPeriodId).periodUid == uid) return item
                }
            }
            return if (queue.isNullOrEmpty() && playing != null && playing.periodUid == uid) playing else null
        }
    }
}
