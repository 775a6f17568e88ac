// Stand-in for the Flutter embedding's FlutterActivity: an Activity that shows a plain empty view,
// creates a FlutterEngine and hands it to configureFlutterEngine / cleanUpFlutterEngine.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.view.View
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    open fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onDestroy() {
        flutterEngine?.let {
            cleanUpFlutterEngine(it)
            it.destroy()
        }
        flutterEngine = null
        super.onDestroy()
    }
}
