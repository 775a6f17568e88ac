/*
 * Runs the backup import copy through TaskRunnable tag 19 and BackupCopyTask against a content URI
 * whose stream fails partway, then checks what each ExportRequest is answered. A failed copy must
 * leave no target file and answer with the document_io error. A request that is no longer the
 * session's pendingRequest gets no reply at all.
 */
package app.notice

import android.app.Activity
import android.net.Uri
import app.camera.TaskRunnable
import auth.BackupSession
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class BackupCopyTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val session = BackupSession(activity)
    private val uri = Uri.parse("content://documents/backup")

    @Test
    fun aFailedImportLeavesNoFileAndAReplacedRequestIsNotAnswered() {
        val target = File(activity.cacheDir, "historico-3.backup")
        // Yields one byte and then throws, so the failure comes in the middle of the copy rather
        // than when the stream opens.
        shadowOf(activity.contentResolver).registerInputStream(uri, object : InputStream() {
            private var sent = false
            override fun read(): Int = if (!sent) { sent = true; 9 } else throw IOException("provider gone")
        })
        val import = ExportRequest(target, false, DartSide.Reply())
        session.pendingRequest = import
        // The picker's copy job (TaskRunnable 19) answers on the UI thread, here the test's own.
        TaskRunnable(import, session, uri, 19).run()
        assertFalse(target.exists())
        assertEquals("error document_io O provedor não concluiu a cópia do backup.", import.result.toString())

        val replaced = ExportRequest(target, false, DartSide.Reply())
        // A different request becomes the pending one, so replaced is stale by the time its task
        // runs.
        session.pendingRequest = ExportRequest(target, false, DartSide.Reply())
        BackupCopyTask(session, replaced, true).run()
        assertEquals("none", replaced.result.toString())
    }
}
