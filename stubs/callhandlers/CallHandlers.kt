// Stand-in for the Flutter embedding's handlers of flutter/platform, flutter/textinput,
// flutter/localization, flutter/scribe, flutter/spellcheck and flutter/mousecursor (one merged
// handler class; kind picks the channel). No platform plugin is attached here, so every method
// call is answered as not implemented.
package callhandlers

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ChannelCallHandler(@JvmField val owner: Any?, @JvmField val kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}
