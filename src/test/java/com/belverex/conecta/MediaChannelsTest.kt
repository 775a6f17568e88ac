/*
 * Exercises MainActivity's media-saving, roaming and launcher-icon channels under Robolectric.
 * Each test builds a fresh activity and messenger in setUp, and call pumps the main looper until a
 * reply arrives, because saves answer from a worker thread. Saved files are read back from the
 * shadow MediaStore with rows, which opens each row's content by id. The icon test follows the
 * activity through pause, stop, an alarm and a resume, checking which launcher alias is enabled at
 * each step.
 */
package com.belverex.conecta

import android.app.AlarmManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.BinaryMessenger
import java.io.IOException
import java.io.OutputStream
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSubscriptionManager

@RunWith(RobolectricTestRunner::class)
class MediaChannelsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var messenger: BinaryMessenger

    @Before
    fun setUp() {
        DartSide.reset()
        // The count of started activities is process-wide: other test classes leave theirs started.
        app.notice.LauncherIconManager.suspendDepth = 0
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
    }

    @After
    fun tearDown() {
        // A test may already have stopped the activity; in that case pausing and stopping it again
        // is skipped.
        if (activity.started) controller.pause().stop()
        controller.destroy()
        DartSide.reset()
    }

    /** Dart calls [method]; a save answers from its thread through the main looper. */
    private fun call(channel: String, method: String, args: Any?): DartSide.Reply {
        val reply = DartSide.call(messenger, channel, method, args)
        // Five seconds in nanoseconds; past it the reply is returned as it is, still "none", and
        // the assertion reports it.
        val deadline = System.nanoTime() + 5_000_000_000L
        while (reply.kind == "none" && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    private fun save(channel: String, method: String, path: String, name: String, mime: String) =
        call(channel, method, mapOf("sourcePath" to path, "fileName" to name, "mimeType" to mime)).toString()

    /**
     * Sources are written into the cache directory, which the save channels accept; a file in the
     * system temp folder is refused below.
     */
    private fun cached(name: String, bytes: ByteArray) = File(activity.cacheDir, name).apply { writeBytes(bytes) }

    /** The rows of a MediaStore collection as (display name, relative path, pending, bytes). */
    private fun rows(collection: Uri, nameColumn: String, pathColumn: String): List<List<Any?>> {
        val resolver = activity.contentResolver
        return resolver.query(collection, null, null, null, null)!!.use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                    // Every row's content is read through its own Uri, so the comparison covers
                    // the stored bytes and not only the columns.
                    val bytes = resolver.openInputStream(ContentUris.withAppendedId(collection, id))!!.use { it.readBytes() }
                    add(listOf(
                        cursor.getString(cursor.getColumnIndexOrThrow(nameColumn)),
                        cursor.getString(cursor.getColumnIndexOrThrow(pathColumn)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)),
                        bytes.toList(),
                    ))
                }
            }
        }
    }

    @Test
    fun savesAnImageAndADocumentIntoTheirMediaStoreCollections() {
        // Forty bytes 0 to 39, not a real PNG, and the save still succeeds.
        val png = ByteArray(40) { it.toByte() }
        val source = cached("shot.png", png)
        assertEquals("success null", save("conecta/gallery", "saveImage", source.path, "my photo!.png", "image/png"))
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val image = rows(images, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH).single()
        // The stored name is not the given one: it matches my_photo_ followed by a 36-character
        // UUID-shaped part, so the space and "!" are gone.
        assertTrue((image[0] as String).matches(Regex("my_photo_[0-9a-f-]{36}\\.png")))
        // Images go under Pictures/Conecta without a trailing slash, with IS_PENDING at 0 once the
        // save has answered.
        assertEquals(listOf("Pictures/Conecta", 0, png.toList()), image.drop(1))

        val pdf = cached("doc.bin", "%PDF-1.4".toByteArray())
        assertEquals("success null", save("conecta/documents", "saveDocument", pdf.path, "Report.PDF", "application/pdf"))
        // A second save of the same name gets a numbered copy.
        assertEquals("success null", save("conecta/documents", "saveDocument", pdf.path, "Report.PDF", "application/pdf"))
        // Only the Download/Conecta/ rows are compared; the numbered copy keeps the uppercase
        // extension, with " (1)" before it.
        val downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        assertEquals(
            listOf(
                listOf("Report.PDF", "Download/Conecta/", 0, "%PDF-1.4".toByteArray().toList()),
                listOf("Report (1).PDF", "Download/Conecta/", 0, "%PDF-1.4".toByteArray().toList()),
            ),
            rows(downloads, MediaStore.Downloads.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
                .filter { it[1] == "Download/Conecta/" },
        )
    }

    @Test
    fun refusesWrongTypesAndUnavailableFilesAndDropsAFailedRow() {
        val png = cached("a.png", ByteArray(10))
        // image/bmp is refused, a .txt name is refused under application/pdf, and audio/wav is
        // refused, each with its own error code.
        assertEquals("error invalid_image A imagem não é válida.", save("conecta/gallery", "saveImage", png.path, "a.png", "image/bmp"))
        assertEquals("error invalid_document Documento inválido.", save("conecta/documents", "saveDocument", png.path, "a.txt", "application/pdf"))
        assertEquals("error invalid_audio Invalid audio.", save("conecta/audio_files", "saveAudio", png.path, "a.wav", "audio/wav"))
        assertEquals(
            "error cache_unavailable A imagem não está disponível.",
            save("conecta/gallery", "saveImage", File(activity.cacheDir, "gone.png").path, "a.png", "image/png"),
        )
        // An empty cached file counts as unavailable too, as does one in the system temp folder
        // outside the cache directory.
        assertEquals(
            "error cache_unavailable Audio unavailable.",
            save("conecta/audio_files", "saveAudio", cached("empty.m4a", ByteArray(0)).path, "a.m4a", "audio/mp4"),
        )
        val outside = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(10)); deleteOnExit() }
        assertEquals("error cache_unavailable Video unavailable.", save("conecta/videos", "saveVideo", outside.path, "a.mp4", "video/mp4"))

        // The copy into the new row fails: the row is deleted and the save fails.
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // This relies on the new image row getting id 1 in this test's fresh MediaStore; writes to
        // it throw, so the save fails and the collection is left empty.
        shadowOf(activity.contentResolver).registerOutputStream(
            ContentUris.withAppendedId(images, 1),
            object : OutputStream() { override fun write(b: Int) = throw IOException("disk full") },
        )
        assertEquals("error gallery_write_failed Não foi possível guardar a imagem.", save("conecta/gallery", "saveImage", png.path, "a.png", "image/png"))
        assertEquals(emptyList<Any>(), rows(images, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH))
        // The gallery channel has no saveVideo method; videos go through conecta/videos.
        assertEquals("notImplemented", call("conecta/gallery", "saveVideo", null).toString())
    }

    @Test
    fun roamingStatusFollowsTheDataSubscription() {
        // Without the telephony radio-access feature the status is unknown; with it, the active
        // data subscription's TelephonyManager decides between roaming and notRoaming.
        assertEquals("success unknown", call("conecta/roaming", "getRoamingStatus", null).toString())
        shadowOf(activity.packageManager).setSystemFeature("android.hardware.telephony.radio.access", true)
        ShadowSubscriptionManager.setActiveDataSubscriptionId(1)
        val telephony = activity.getSystemService(TelephonyManager::class.java)!!
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony)
        assertEquals("success notRoaming", call("conecta/roaming", "getRoamingStatus", null).toString())
        shadowOf(telephony).setIsNetworkRoaming(true)
        assertEquals("success roaming", call("conecta/roaming", "getRoamingStatus", null).toString())
    }

    /**
     * The test names aliases as Launcher plus a capitalised id, premium3 being LauncherPremium3.
     */
    private fun alias(id: String) = ComponentName(activity, "com.belverex.conecta.Launcher$id")

    private fun enabled(id: String) = activity.packageManager.getComponentEnabledSetting(alias(id))

    @Test
    fun selectsIconsAndSwitchesToTheInactiveIconAfterADayAway() {
        val channel = "conecta/launcher_icon"
        assertEquals("success default", call(channel, "getSelectedIcon", null).toString())
        // The inactive icon can't be chosen by id; the alarm below switches to it.
        assertEquals("error launcher_icon_failed Unknown launcher icon", call(channel, "selectIcon", mapOf("id" to "inactive")).toString())
        assertEquals("success null", call(channel, "selectIcon", mapOf("id" to "premium3")).toString())
        // Selecting an icon enables its alias and disables the Default one.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("Premium3"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("Default"))
        assertEquals("success premium3", call(channel, "getSelectedIcon", null).toString())

        Settings.Global.putInt(activity.contentResolver, Settings.Global.BOOT_COUNT, 1)
        assertEquals("success null", call(channel, "setInactivityEnabled", mapOf("enabled" to true)).toString())
        assertEquals("success true", call(channel, "isInactivityEnabled", null).toString())
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Nothing is scheduled while the activity is on screen; leaving it starts the 24 hours.
        assertEquals(0, alarms.scheduledAlarms.size)
        controller.pause().stop()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        // The alarm uses elapsed realtime and is set 86_400_000 ms, 24 hours, after the stop.
        assertEquals(SystemClock.elapsedRealtime() + 86_400_000L, alarm.triggerAtTime)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24))
        alarms.fireAlarm(alarm)
        // Firing the alarm and idling the looper moves the enabled alias from Premium3 to
        // Inactive.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("Inactive"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("Premium3"))

        // Coming back restores the chosen icon once.
        controller.start().resume()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("Premium3"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("Inactive"))
        // consumeRestoration answers true once after the icon was restored on return, then false.
        assertEquals("success true", call(channel, "consumeRestoration", null).toString())
        assertEquals("success false", call(channel, "consumeRestoration", null).toString())
    }
}
