// Stand-ins for R8 classes in androidx.lifecycle's package: l0_2, not AndroidX but a holder of
// outlined platform calls (each calls the Android API it stands for; the notification ids are the
// services' own); d0_2, LiveData's Observer; f0_2, a merged lambda Runnable (kind 15 tells media3's
// audio-track listener that its track was released); and i0_2, which holds one value for several
// library roles (the Flutter embedding's flutter/processtext handler and keyboard channel holder,
// androidx.emoji2's EmojiTextViewHelper, CameraX's encoder error reporter): `b` is what it holds,
// `c` its kind.
package androidx.lifecycle

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioPlaybackCaptureConfiguration
import android.media.projection.MediaProjection
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sink.TrackReleaseCallback

object l0_2 {
    /** CallCaptureForegroundService: typed startForeground (API 29+). */
    @JvmStatic
    fun u(service: Service, notification: Notification, types: Int) =
        service.startForeground(4407628, notification, types)

    /** DisplayCaptureForegroundService: startForeground as a media projection service (API 29+). */
    @JvmStatic
    fun v(service: Service, notification: Notification) =
        service.startForeground(4_412_227, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)

    @JvmStatic
    fun e(projection: MediaProjection) = AudioPlaybackCaptureConfiguration.Builder(projection)

    @JvmStatic
    fun c(builder: AudioPlaybackCaptureConfiguration.Builder): AudioPlaybackCaptureConfiguration.Builder =
        builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA)

    @JvmStatic
    fun y(builder: AudioPlaybackCaptureConfiguration.Builder): AudioPlaybackCaptureConfiguration.Builder =
        builder.addMatchingUsage(AudioAttributes.USAGE_GAME)

    @JvmStatic
    fun D(builder: AudioPlaybackCaptureConfiguration.Builder): AudioPlaybackCaptureConfiguration.Builder =
        builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
}

interface d0_2<T>

class f0_2(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        (target as TrackReleaseCallback).onReleased()
    }
}

class i0_2<T>(@JvmField var b: Any?, @JvmField val c: Int) : MethodChannel.MethodCallHandler {
    /** EmojiTextViewHelper over a text view host (the type parameter is the host's type). */
    constructor(host: T) : this(values.CompositeValue(host as views.TextViewHost), 0)

    /** No text processor is installed here, so every call is answered as not implemented. */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}
