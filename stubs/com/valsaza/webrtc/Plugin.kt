// Stand-in for the flutter-webrtc plugin classes that this fork's files call (LocalTrack,
// OrientationAwareScreenCapturer, FlutterWebRTCPlugin; called members only; StateProvider is in
// StateProvider.java), and for NotificationHelper, which makes the capture services' notification
// channels and builders.
package com.valsaza.webrtc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import org.webrtc.MediaStreamTrack
import org.webrtc.ScreenCapturerAndroid

open class LocalTrack(@JvmField val track: MediaStreamTrack)

/** The plugin's screen capturer; this fork adds the active projection and whether it stopped. */
class OrientationAwareScreenCapturer(permission: Intent, callback: MediaProjection.Callback) :
    ScreenCapturerAndroid(permission, callback) {
    private var stopped = false

    override fun stopCapture() {
        stopped = true
        super.stopCapture()
    }

    fun activeProjection(): MediaProjection? = mediaProjection

    fun isStopped(): Boolean = stopped
}

/** The plugin's engine attachment: its event channel carries sendEvent to Dart. */
class FlutterWebRTCPlugin : FlutterPlugin, EventChannel.StreamHandler {
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        sharedSingleton = this
        eventChannel = EventChannel(binding.binaryMessenger, "FlutterWebRTC.Event").also { it.setStreamHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        eventChannel?.setStreamHandler(null)
        eventChannel = null
        if (sharedSingleton === this) sharedSingleton = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendEvent(event: Any?) {
        eventSink?.success(event)
    }

    companion object {
        @JvmField
        var sharedSingleton: FlutterWebRTCPlugin? = null
    }
}

/** API 26 notification calls; the channel ids are the services' CHANNEL values. */
object NotificationHelper {
    /** Called before the screen-capture channel is made: there is nothing to prepare. */
    @JvmStatic
    fun prepareNotificationChannel() {}

    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }

    @JvmStatic
    fun screenChannel(name: String) =
        NotificationChannel("conecta_screen_capture", name, NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun channelBuilder(context: Context) = Notification.Builder(context, "conecta_screen_capture")

    @JvmStatic
    fun createChannel() =
        NotificationChannel("conecta_call_capture", "Chamada ativa", NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun createBuilder(context: Context) = Notification.Builder(context, "conecta_call_capture")
}
