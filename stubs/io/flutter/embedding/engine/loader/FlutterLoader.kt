// Stand-in for the Flutter embedding's FlutterLoader: no native library or assets to load, so
// initialisation completes at once and the completion callback is posted to the given handler.
package io.flutter.embedding.engine.loader

import android.content.Context
import android.os.Handler
import java.io.File

class FlutterLoader {
    private var context: Context? = null

    fun startInitialization(applicationContext: Context) {
        context = applicationContext.applicationContext
    }

    fun ensureInitializationCompleteAsync(
        applicationContext: Context,
        args: Array<String>?,
        callbackHandler: Handler,
        callback: Runnable,
    ) {
        check(context != null) { "ensureInitializationComplete must be called after startInitialization" }
        callbackHandler.post(callback)
    }

    fun findAppBundlePath(): String = File(checkNotNull(context).dataDir, "flutter_assets").path
}
