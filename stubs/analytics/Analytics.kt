// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker under the name the code
// uses: the queue of media periods and the ones playing, reading and current.
package analytics

import collect.ItemList
import media.CallNotice
import player.TimelinePlayer
import playback.PeriodInfo

class QueueTracker {
    @JvmField var queue: List<*> = ItemList.copyOf(emptyList<Any>())
    @JvmField var playingPeriod: CallNotice? = null
    @JvmField var readingPeriod: CallNotice? = null
    @JvmField var currentPeriod: CallNotice? = null
    @JvmField var period: Any? = PeriodInfo()

    /** The timeline of each tracked period. */
    var timelines: Map<CallNotice, Any?> = emptyMap()
        private set

    fun updateTimelines(timeline: Any?) {
        val map = LinkedHashMap<CallNotice, Any?>()
        listOfNotNull(playingPeriod, readingPeriod, currentPeriod).forEach { map[it] = timeline }
        queue.forEach { map[it as CallNotice] = timeline }
        timelines = map
    }

    companion object {
        /** The queued period that the player plays now; with an empty queue, the playing period. */
        @JvmStatic
        fun findCurrentPeriod(player: Any?, queue: ItemList?, playing: CallNotice?, period: PeriodInfo?): CallNotice? {
            val uid = (player as TimelinePlayer).currentPeriodUid()
            if (queue != null) {
                for (item in queue) {
                    if ((item as CallNotice).periodUid == uid) return item
                }
            }
            return if (queue.isNullOrEmpty() && playing != null && playing.periodUid == uid) playing else null
        }
    }
}
