package app.notice

import android.app.Activity
import android.net.Uri
import auth.BackupSession
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class BackupCopyTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val session = BackupSession(activity)
    private val uri = Uri.parse("content://documents/backup")

    private fun copy(request: ExportRequest): Boolean {
        val succeeded = runCatching {
            if (request.exporting) session.copyToUri(uri, request.file) else session.copyFromUri(uri, request.file)
        }.isSuccess
        BackupCopyTask(session, request, succeeded).run()
        return succeeded
    }

    @Test
    fun exportAndImportCopyTheBytesAndAnswerOnce() {
        val file = File(activity.cacheDir, "historico-1.backup").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val written = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(uri, written)
        val export = ExportRequest(file, true, DartSide.Reply())
        session.pendingRequest = export
        copy(export)
        assertEquals(listOf<Byte>(1, 2, 3), written.toByteArray().toList())
        assertEquals("success true", export.result.toString())
        assertNull(session.pendingRequest)

        val target = File(activity.cacheDir, "historico-2.backup")
        shadowOf(activity.contentResolver).registerInputStream(uri, byteArrayOf(4, 5).inputStream())
        val import = ExportRequest(target, false, DartSide.Reply())
        session.pendingRequest = import
        copy(import)
        assertEquals(listOf<Byte>(4, 5), target.readBytes().toList())
        assertEquals("success true", import.result.toString())
    }

    @Test
    fun aFailedImportLeavesNoFileAndAReplacedRequestIsNotAnswered() {
        val target = File(activity.cacheDir, "historico-3.backup")
        shadowOf(activity.contentResolver).registerInputStream(uri, object : InputStream() {
            private var sent = false
            override fun read(): Int = if (!sent) { sent = true; 9 } else throw IOException("provider gone")
        })
        val import = ExportRequest(target, false, DartSide.Reply())
        session.pendingRequest = import
        copy(import)
        assertFalse(target.exists())
        assertEquals("error document_io O provedor não concluiu a cópia do backup.", import.result.toString())

        val replaced = ExportRequest(target, false, DartSide.Reply())
        session.pendingRequest = ExportRequest(target, false, DartSide.Reply())
        BackupCopyTask(session, replaced, true).run()
        assertEquals("none", replaced.result.toString())
    }
}
