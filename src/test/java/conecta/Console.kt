package conecta

import com.belverex.conecta.MainActivity
import io.flutter.embedding.engine.dart.DartSide
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (see README): runs MainActivity under Robolectric and plays the Dart side from
 * standard input. Each line is `<channel> <method> <JSON arguments>`, or `listen <channel>` /
 * `cancel <channel>` for an event channel; each reply is printed, then every message that the
 * native side sent to Dart since the line before. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
class Console {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor
        println("MainActivity started; channels answer on standard input")
        var seen = 0
        for (line in generateSequence(::readLine)) {
            val parts = line.trim().split(Regex("\\s+"), 3)
            if (parts.size < 2) continue
            when (parts[0]) {
                "listen" -> {
                    val events = DartSide.listen(messenger, parts[1], null)
                    settle(2_000) { events.isNotEmpty() }
                    println("events $events")
                }
                "cancel" -> DartSide.cancel(messenger, parts[1])
                else -> {
                    val arguments = parts.getOrNull(2)?.let { fromJson(JSONObject("{\"a\":$it}").get("a")) }
                    val reply = DartSide.call(messenger, parts[0], parts[1], arguments)
                    settle { reply.kind != "none" }
                    println(reply)
                }
            }
            ShadowLooper.idleMainLooper()
            synchronized(DartSide.sent) {
                DartSide.sent.drop(seen).forEach { println("to Dart: ${it.channel} ${it.method} ${it.arguments}") }
                seen = DartSide.sent.size
            }
        }
    }

    companion object {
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
                ShadowLooper.idleMainLooper(now - last, java.util.concurrent.TimeUnit.MILLISECONDS)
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
