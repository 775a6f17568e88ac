// Stand-in for a Flutter plugin (obfuscated package fb) that the cold-call engine adds; it registers
// nothing here.
package fb

import io.flutter.embedding.engine.plugins.FlutterPlugin

class i_2 : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
