/*
 * Drives MainActivity's Flutter channels under Robolectric by sending method calls through
 * DartSide and comparing each reply's text, which reads as "success <value>", "error <code>
 * <message>", "notImplemented", or "none" while still pending. The backup tests start a call, let
 * pick answer the system document picker with a content Uri whose streams the shadow content
 * resolver supplies, and then pump the main looper until the background copy replies. Location
 * calls are answered through the permission prompt and a simulated network fix. Each test gets a
 * fresh activity, and tearDown clears DartSide's record.
 */
package com.belverex.conecta

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import conecta.Console
import io.flutter.embedding.engine.dart.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppChannelsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine!!.dartExecutor
    /**
     * Backups are created in this folder under the cache directory; export refuses the same kind
     * of file placed one level up.
     */
    private val backups = File(activity.cacheDir, "chat-backup-1").apply { mkdirs() }
    /**
     * Every picker result points at this document, and the tests register its streams before
     * answering.
     */
    private val uri = Uri.parse("content://documents/chat")

    @After
    fun tearDown() = DartSide.reset()

    private fun call(channel: String, method: String, arguments: Any? = null) =
        DartSide.call(messenger, "conecta/$channel", method, arguments)

    private fun path(file: File) = mapOf("path" to file.path)

    /** Answers the open picker and runs the main looper until the background copy has answered. */
    private fun pick(reply: DartSide.Reply, resultCode: Int = Activity.RESULT_OK): Intent {
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(17218, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, resultCode, Intent().setData(uri))
        // Waits at most 500 rounds of 10 ms, about five seconds; the picker intent is returned
        // even on timeout, so the caller's assertions show the pending reply.
        repeat(500) {
            if (reply.kind != "none") return picker.intent
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return picker.intent
    }

    @Test
    fun anExportAndAnImportCopyTheFileThroughThePicker() {
        val backup = File(backups, "historico-1.backup").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val written = ByteArrayOutputStream()
        // Whatever the export writes to uri lands in written, so the copied bytes can be compared.
        shadowOf(activity.contentResolver).registerOutputStream(uri, written)
        val export = call("backup", "export", path(backup))
        // One picker at a time.
        assertEquals("error busy O seletor de backup está aberto.", call("backup", "import", path(File(backups, "historico-2.backup"))).toString())
        // Answering the create-document picker runs the copy, and the picker is titled with the
        // backup's own file name.
        val creator = pick(export)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, creator.action)
        assertEquals("historico-1.backup", creator.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("success true", export.toString())
        assertEquals(listOf<Byte>(1, 2, 3), written.toByteArray().toList())

        val restored = File(backups, "historico-2.backup")
        // The import target does not exist yet; the two bytes served for uri become its content.
        shadowOf(activity.contentResolver).registerInputStream(uri, byteArrayOf(7, 8).inputStream())
        val import = call("backup", "import", path(restored))
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(import).action)
        assertEquals("success true", import.toString())
        assertEquals(listOf<Byte>(7, 8), restored.readBytes().toList())
    }

    @Test
    fun onlyBackupsInTheirFoldersAreAcceptedAndACancelledPickerAnswersFalse() {
        val existing = File(backups, "historico-3.backup").apply { writeBytes(byteArrayOf(1)) }
        val empty = File(backups, "historico-4.backup").apply { createNewFile() }
        val outside = File(activity.cacheDir, "historico-5.backup").apply { writeBytes(byteArrayOf(1)) }
        val invalid = "error invalid_file Arquivo de backup inválido."
        // Import refuses a target that already exists, while export refuses an empty file, one
        // outside the backup folder, and a path whose ".." climbs out of it even though that file
        // exists.
        assertEquals(invalid, call("backup", "import", path(existing)).toString())
        assertEquals(invalid, call("backup", "export", path(empty)).toString())
        assertEquals(invalid, call("backup", "export", path(outside)).toString())
        assertEquals(invalid, call("backup", "export", mapOf("path" to "${backups.path}/../historico-5.backup")).toString())
        // exportText refuses a backup file; below it accepts a .txt file in a chat-export folder.
        assertEquals(invalid, call("backup", "exportText", path(existing)).toString())
        assertEquals("notImplemented", call("backup", "share", path(existing)).toString())

        val text = File(File(activity.cacheDir, "chat-export-1").apply { mkdirs() }, "conversa-1.txt").apply { writeText("oi") }
        val export = call("backup", "exportText", path(text))
        // The picker for a text export asks for text/plain, and cancelling it answers false rather
        // than an error.
        assertEquals("text/plain", pick(export, Activity.RESULT_CANCELED).type)
        assertEquals("success false", export.toString())
        // The cancelled pick is closed: the next call opens a new picker.
        assertEquals("none", call("backup", "export", path(existing)).toString())
    }

    /** The user answers the open permission prompt with [results] for fine and coarse location. */
    private fun answerPrompt(vararg results: Int) {
        assertEquals(7842, shadowOf(activity).lastRequestedPermission.requestCode)
        Console.answerPermissions(activity, shadowOf(activity).nextStartedActivityForResult.intent, *results)
    }

    @Test
    fun aLocationRequestAnswersWhenGrantedOrDenied() {
        // Without permission, positionIfAuthorized answers denied at once and asks nothing,
        // whereas currentPosition opens the prompt and answers only after it.
        assertEquals("success {status=denied, position=null}", call("location", "positionIfAuthorized").toString())
        val denied = call("location", "currentPosition")
        answerPrompt(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        assertEquals("success {status=denied, position=null}", denied.toString())

        val granted = call("location", "currentPosition")
        // Only coarse location is granted; with the network provider enabled that is enough, and
        // the reply stays pending until a fix arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(activity.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        answerPrompt(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)
        assertEquals("none", granted.toString())
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = -23.5
            longitude = -46.6
            accuracy = 12f
            time = 1000L
        })
        // The fix is delivered through the main looper; accuracy 12f comes back as 12.0 and the
        // fix time as timestamp.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            "success {status=granted, position={latitude=-23.5, longitude=-46.6, accuracy=12.0, timestamp=1000}}",
            granted.toString(),
        )
        // With coarse permission held, positionIfAuthorized also waits for a fix, so cancel finds
        // it pending and it answers cancelled.
        val cancelled = call("location", "positionIfAuthorized")
        assertEquals("success null", call("location", "cancel").toString())
        assertEquals("success {status=cancelled, position=null}", cancelled.toString())
    }

    @Test
    fun theRegionFollowsTheSystemLocale() {
        // Robolectric's default locale is en-US; a locale with no country, such as fr, gives null.
        assertEquals("success US", call("region", "getRegion").toString())
        RuntimeEnvironment.setQualifiers("pt-rBR")
        assertEquals("success BR", call("region", "getRegion").toString())
        RuntimeEnvironment.setQualifiers("fr")
        assertEquals("success null", call("region", "getRegion").toString())
    }

    @Test
    fun theResamplerAndTheNotificationStateAnswer() {
        assertEquals("success true", call("resampler", "available").toString())
        assertEquals("success null", call("resampler", "resample").toString())
        assertEquals("success null", call("notification_state", "stop").toString())
        // begin accepts this accountId and answers invalid_arguments when a plain word takes its
        // place.
        val begin = mapOf("lease" to "lease-1", "ask" to true, "accountId" to "0123456789abcdef01234567")
        assertEquals("success unknown", call("notification_state", "begin", begin).toString())
        assertEquals(
            "error invalid_arguments Invalid account, lease or request.",
            call("notification_state", "begin", begin + ("accountId" to "someone")).toString(),
        )
        assertEquals("success false", call("notification_state", "configured").toString())
        assertEquals("success null", call("notification_state", "takePending").toString())
        // installation answers the same non-blank string on repeated calls.
        val installation = call("notification_state", "installation")
        assertEquals(installation.toString(), call("notification_state", "installation").toString())
        assertFalse((installation.value as String).isBlank())
    }
}
