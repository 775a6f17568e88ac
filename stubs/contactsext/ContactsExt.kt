// Stand-ins for a contacts plugin's pieces under the names the code uses: the handler that starts
// an activity and replies, and a permission request's code.
package contactsext

import android.content.Context
import io.flutter.plugin.common.MethodChannel

class MethodSink(val context: Context) {
    fun reply(result: MethodChannel.Result, value: Any?) {
        result.success(value)
    }
}

class PermissionRequest(val requestCode: Int)
