/*
 * Holds a container code with optional video and audio MIME types; construction logs and throws
 * NullPointerException when both are null.
 */
package format

import util.Logger

data class FormatCombo(
    val container: Int,
    val videoMime: String?,
    val audioMime: String?,
) {
    init {
        if (videoMime == null && audioMime == null) {
            Logger.error("FormatCombo must have at least one valid track. Both videoMime and audioMime cannot be null.")
            throw NullPointerException()
        }
    }
}
