// Stand-ins for a Flutter plugin's classes under their obfuscated names (package fb): h_2, a
// handler holding the pending MethodChannel.Result b, and i_2, the plugin itself.
package fb

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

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
