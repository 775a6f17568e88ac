// Stand-ins for R8 classes in androidx.lifecycle's package: d0_2, LiveData's Observer; f0_2, a
// merged lambda Runnable (kind 15 tells media3's audio-track listener that its track was released);
// and i0_2, which holds one value for several library roles (the Flutter embedding's
// flutter/processtext handler and keyboard channel holder, androidx.emoji2's EmojiTextViewHelper,
// CameraX's encoder error reporter): `b` is what it holds, `c` its kind.
package androidx.lifecycle

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sink.TrackReleaseCallback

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
