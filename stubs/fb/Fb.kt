// Stand-ins for classes under the obfuscated package fb: the biometric plugin's negative-button click
// listener, and a Flutter plugin that the cold-call engine adds (h_2, a handler holding the pending
// MethodChannel.Result b; i_2, the plugin itself, which registers nothing here).
package fb

import android.content.DialogInterface
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

fun interface NegativeButtonListener : DialogInterface.OnClickListener

class h_2(@JvmField val b: MethodChannel.Result)

class i_2 : FlutterPlugin {
    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = null
    }
}
