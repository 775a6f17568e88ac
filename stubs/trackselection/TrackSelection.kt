// Stand-ins for media3's DefaultTrackSelector pieces under the names the code uses: its
// Parameters, a track's TrackInfo and the TrackInfo.Factory.
package trackselection

import collect.RegularImmutableList
import tracks.TrackGroup

class SelectionParameters

class TrackInfo(
    val rendererIndex: Int,
    val trackGroup: TrackGroup,
    val trackIndex: Int,
    val parameters: SelectionParameters,
    val formatSupport: Int,
)

interface TrackInfoFactory {
    fun createTrackInfos(rendererIndex: Int, group: TrackGroup, support: IntArray): RegularImmutableList
}
