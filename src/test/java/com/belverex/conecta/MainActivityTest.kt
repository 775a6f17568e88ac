/*
 * Builds MainActivity under Robolectric and sends one call to each of its Flutter channels,
 * checking that every channel is registered and answers, mostly with a validation error or a
 * default value, and then tears the activity down.
 */
package com.belverex.conecta

import conecta.Console
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun everyChannelAnswersOnceTheActivityStarts() {
        // Cleared first, so replies recorded by earlier tests don't mix in.
        DartSide.reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val messenger = controller.get().flutterEngine!!.dartExecutor
        fun call(channel: String, method: String, arguments: Any? = null): String {
            val reply = DartSide.call(messenger, channel, method, arguments)
            // Console.settle is handed the condition that a reply has arrived, so saves answering
            // from another thread are waited for before the text is read.
            Console.settle { reply.kind != "none" }
            return reply.toString()
        }
        assertEquals("success US", call("conecta/region", "getRegion"))
        assertEquals("success false", call("conecta/system_notices", "fullScreenAllowed"))
        assertEquals("error invalid_id Invalid voice note id.", call("conecta/voice_notes", "start", mapOf("id" to "")))
        assertEquals("success unknown", call("conecta/roaming", "getRoamingStatus"))
        // The source is a bare file name that doesn't exist in the cache, so every save channel
        // answers cache_unavailable with its own message.
        fun missing(name: String, type: String) = mapOf("sourcePath" to name, "fileName" to name, "mimeType" to type)
        assertEquals("error cache_unavailable Video unavailable.", call("conecta/videos", "saveVideo", missing("a.mp4", "video/mp4")))
        assertEquals("error cache_unavailable Audio unavailable.", call("conecta/audio_files", "saveAudio", missing("a.m4a", "audio/mp4")))
        assertEquals(
            "error cache_unavailable Document unavailable.",
            call("conecta/documents", "saveDocument", missing("a.pdf", "application/pdf")),
        )
        assertEquals(
            "error cache_unavailable A imagem não está disponível.",
            call("conecta/gallery", "saveImage", missing("a.png", "image/png")),
        )
        assertEquals("success default", call("conecta/launcher_icon", "getSelectedIcon"))
        assertEquals("error invalid_file Arquivo de backup inválido.", call("conecta/backup", "export", mapOf("path" to "/nope")))
        assertEquals("success null", call("conecta/location", "cancel"))
        assertEquals("success true", call("conecta/resampler", "available"))
        assertEquals("success false", call("conecta/notification_state", "configured"))
        // There is no assertion for network_status: the test passes if subscribing and then
        // pausing, stopping and destroying the activity throw nothing.
        DartSide.listen(messenger, "conecta/network_status", null)
        controller.pause().stop().destroy()
    }
}
