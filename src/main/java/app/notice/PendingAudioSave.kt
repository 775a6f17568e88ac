/*
 * Holds one waiting audio save: source, target name, MIME type and the caller's Result.
 */
package app.notice

import io.flutter.plugin.common.MethodChannel

data class PendingAudioSave(
    val sourcePath: String,
    val fileName: String,
    val mimeType: String,
    val result: MethodChannel.Result,
)
