// Stand-in for the Flutter embedding's plugin interface and an engine's plugin registry.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    class FlutterPluginBinding(val applicationContext: Context, val binaryMessenger: BinaryMessenger)

    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)
}

class PluginRegistry(private val engine: FlutterEngine) {
    private val plugins = mutableListOf<FlutterPlugin>()
    private val binding by lazy {
        FlutterPlugin.FlutterPluginBinding(engine.context.applicationContext, engine.dartExecutor)
    }

    fun add(plugin: FlutterPlugin) {
        // Adding a plugin of an already registered class attaches it again here, while Flutter
        // skips it.
        plugins.add(plugin)
        plugin.onAttachedToEngine(binding)
    }

    fun removeAll() {
        plugins.forEach { it.onDetachedFromEngine(binding) }
        plugins.clear()
    }
}
