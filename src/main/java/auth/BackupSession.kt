package auth

import android.app.Activity
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException

/**
 * The chat backup picker of [host] (MainActivity `pendingPicker`, the target of ChannelHandler kind
 * 2): at most one [pendingRequest] is open, from the moment the picker starts until its copy has
 * been answered.
 */
class BackupSession(val host: Activity) {
    @JvmField
    var pendingRequest: Any? = null

    /** Export: writes [file]'s bytes into the document the user created at [uri]. */
    fun copyToUri(uri: Uri, file: File) {
        val output = host.contentResolver.openOutputStream(uri, "wt")
            ?: throw FileNotFoundException(uri.toString())
        output.use { stream -> file.inputStream().use { it.copyTo(stream) } }
    }

    /**
     * Import: writes the bytes of the document the user opened at [uri] into [file]. A copy that
     * fails is removed, so a failed import leaves no partial backup behind.
     */
    fun copyFromUri(uri: Uri, file: File) {
        val input = host.contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException(uri.toString())
        try {
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        } catch (error: Exception) {
            file.delete()
            throw error
        }
    }
}
