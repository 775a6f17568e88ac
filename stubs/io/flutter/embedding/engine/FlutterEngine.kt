// Stand-in for the Flutter embedding's FlutterEngine: no Dart VM, an executor whose channels
// DartSide answers, and a plugin registry.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = PluginRegistry(this)

    fun destroy() = plugins.removeAll()
}
