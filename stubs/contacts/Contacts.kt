// Stand-in for a contacts plugin's method handler under the name the code uses.
package contacts

import android.os.Handler
import calls.IncomingCall
import io.flutter.plugin.common.MethodChannel

interface MethodCallSink {
    val handler: Handler

    fun handle(call: IncomingCall, result: MethodChannel.Result)
}
