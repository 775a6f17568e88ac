// Stand-ins for the Flutter embedding's flutter/platform_views handler (no platform view is
// registered here, so every call is answered as not implemented) and media3's
// DefaultExtractorsFactory.ExtensionLoader (loads an optional extractor's constructor by class name).
package extensions

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Constructor

class ViewCallHandler(@JvmField val owner: Any?, @JvmField val kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}

class ExtensionLoader(private val className: String, private vararg val parameterTypes: Class<*>) {
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    fun loadConstructor(): Constructor<*> = Class.forName(className).getConstructor(*parameterTypes)
}
