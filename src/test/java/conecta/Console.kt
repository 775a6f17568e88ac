package conecta

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import com.belverex.conecta.MainActivity
import io.flutter.embedding.engine.dart.DartSide
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.util.DataSource

/**
 * The start command (see README): runs MainActivity under Robolectric and plays the Dart side from
 * standard input. Each line is `<channel> <method> <JSON arguments>`, or `listen <channel>` /
 * `cancel <channel>` for an event channel; each reply is printed, then every message that the
 * native side sent to Dart since the line before. Other lines play the person at the device and the
 * device's own events: `grant` / `deny`, `pick [file]`, `locate <latitude> <longitude>`,
 * `mic <file> <durationMs>`, `network <available|blocked|allowed|lost>`, `away <hours>`; and
 * `keep <file> <path>`, where Dart keeps a copy of a file. `$files` and `$cache` stand for the app's folders.
 * Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
class Console {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity: MainActivity get() = controller.get()

    /** The permission prompts and pickers that the app opened and nobody answered yet. */
    private val open = mutableListOf<ShadowActivity.IntentForResult>()
    private val network = ShadowNetwork.newInstance(1)

    @Test
    fun run() {
        // The device has booted once, and its alarms fire when its clock reaches them.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.BOOT_COUNT, 1)
        ShadowAlarmManager.setAutoSchedule(true)
        controller.setup()
        // The device finds itself through the network provider alone: GPS is off.
        val locations = shadowOf(activity.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val messenger = activity.flutterEngine!!.dartExecutor
        println("MainActivity started; channels answer on standard input")
        println("files ${activity.filesDir}, cache ${activity.cacheDir}")
        // Calls whose reply was "none", printed with their line once answered.
        val waiting = mutableListOf<Pair<String, DartSide.Reply>>()
        fun answered() = waiting.isEmpty() || waiting.any { it.second.kind != "none" }
        var seen = 0
        // Prints the replies that came since the line before, then what the native side sent to Dart.
        fun report() {
            waiting.removeAll { (asked, reply) -> (reply.kind != "none").also { if (it) println("$asked → $reply") } }
            synchronized(DartSide.sent) {
                DartSide.sent.drop(seen).forEach { println("to Dart: ${it.channel} ${it.method} ${it.arguments}") }
                seen = DartSide.sent.size
            }
        }
        for (line in generateSequence(::readLine)) {
            val parts = line.trim().replace("\$files", activity.filesDir.path).replace("\$cache", activity.cacheDir.path)
                .split(Regex("\\s+"), 3)
            when (parts[0]) {
                "" -> continue
                "listen" -> {
                    val events = DartSide.listen(messenger, parts[1], null)
                    settle(2_000) { events.isNotEmpty() }
                    println("events $events")
                }
                "cancel" -> DartSide.cancel(messenger, parts[1])
                "keep" -> File(parts[1]).copyTo(File(parts[2]), overwrite = true)
                "grant", "deny" -> answerPrompt(parts[0] == "grant")
                "pick" -> pick(parts.getOrNull(1)?.let(::File)).also { settle { answered() } }
                "locate" -> locate(parts[1].toDouble(), parts[2].toDouble())
                "mic" -> mic(File(parts[1]), parts[2].toInt())
                "network" -> changeNetwork(parts[1])
                "away" -> {
                    controller.pause().stop()
                    ShadowLooper.idleMainLooper(parts[1].toLong(), TimeUnit.HOURS)
                    controller.restart().resume()
                }
                else -> {
                    val arguments = parts.getOrNull(2)?.let { fromJson(JSONObject("{\"a\":$it}").get("a")) }
                    val reply = DartSide.call(messenger, parts[0], parts[1], arguments)
                    // A prompt or a picker that opens waits for the person.
                    settle { reply.kind != "none" || shadowOf(activity).peekNextStartedActivityForResult() != null }
                    println(reply)
                    if (reply.kind == "none") waiting.add(line.trim() to reply)
                }
            }
            ShadowLooper.idleMainLooper()
            generateSequence { shadowOf(activity).nextStartedActivityForResult }.forEach(open::add)
            report()
        }
        // The device runs on ten seconds after the last line: what falls due (a playback's end) reaches Dart.
        settle(2_000) { answered() }
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        report()
    }

    /** Answers the open permission prompt for all that it asks, as the system dialog does. */
    private fun answerPrompt(grant: Boolean) {
        val prompt = open.firstOrNull { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: return println("no permission prompt is open")
        open.remove(prompt)
        val names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        val application = shadowOf(activity.application)
        if (grant) application.grantPermissions(*names) else application.denyPermissions(*names)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        answerPermissions(activity, prompt.intent, *IntArray(names.size) { result })
    }

    /** Answers the open document picker with [file] behind a content URI, or cancels it. */
    private fun pick(file: File?) {
        val picker = open.firstOrNull { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: return println("no picker is open")
        open.remove(picker)
        if (file == null) return shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        val uri = Uri.parse("content://conecta.console/${file.name}")
        val resolver = shadowOf(activity.contentResolver)
        if (picker.intent.action == Intent.ACTION_CREATE_DOCUMENT) {
            resolver.registerOutputStreamSupplier(uri) { file.outputStream() }
        } else {
            resolver.registerInputStreamSupplier(uri) { file.inputStream() }
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The network location provider reports a fix. */
    private fun locate(latitude: Double, longitude: Double) {
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        })
    }

    /** The recording under way holds [file]'s bytes, which the host's media reads as [durationMs] long. */
    private fun mic(file: File, durationMs: Int) {
        val output = activity.audioRecorder?.outputFile ?: return println("no recording is under way")
        file.copyTo(output, overwrite = true)
        ShadowMediaMetadataRetriever.addMetadata(output.path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(output.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
    }

    /** The device's default network comes, is blocked or allowed, or goes. */
    private fun changeNetwork(change: String) {
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList()
        for (callback in callbacks) when (change) {
            "available" -> callback.onAvailable(network)
            "blocked" -> callback.onBlockedStatusChanged(network, true)
            "allowed" -> callback.onBlockedStatusChanged(network, false)
            "lost" -> callback.onLost(network)
            else -> return println("network takes available, blocked, allowed or lost")
        }
    }

    companion object {
        /** The system's permission dialog answers [prompt] with [results], one for each permission that it asks for. */
        fun answerPermissions(activity: Activity, prompt: Intent, vararg results: Int) {
            shadowOf(activity).receiveResult(
                prompt,
                Activity.RESULT_OK,
                Intent().putExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                    prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES),
                ).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results),
            )
        }

        /**
         * Runs the main looper, its clock kept in step with real time, until [done], for replies and
         * events that come back through it ([millis] at most).
         */
        fun settle(millis: Long = 10_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + millis
            var last = System.currentTimeMillis()
            while (!done() && System.currentTimeMillis() < end) {
                Thread.sleep(5)
                val now = System.currentTimeMillis()
                ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS)
                last = now
            }
        }

        fun fromJson(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            else -> value
        }

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(Console::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
