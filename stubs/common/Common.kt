// Stand-ins under the names the code uses: the firebase_auth plugin's token-result converter, a
// contacts plugin's runnable that reports a failed call to its result, Guava's ImmutableList builder
// as a plugin builds its change list, and the Flutter embedding's BasicMessageChannel (BasicChannel):
// a named message channel on a messenger. Nothing sends on it here; it only keeps its route.
package common

import calls.IncomingCall
import com.google.firebase.auth.GetTokenResult
import contacts.MethodCallSink
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object Converters {
    @JvmStatic
    fun tokenResultToMap(result: GetTokenResult): Map<String, Any?> = mapOf(
        "authTimestamp" to result.authTimestamp,
        "claims" to result.claims,
        "expirationTimestamp" to result.expirationTimestamp,
        "issuedAtTimestamp" to result.issuedAtTimestamp,
        "signInProvider" to result.signInProvider,
        "signInSecondFactor" to result.signInSecondFactor,
        "token" to result.token,
    )
}

class ResultNotifier(
    val result: MethodChannel.Result,
    val throwable: Throwable,
    val sink: MethodCallSink,
    val call: IncomingCall,
    val kind: Int,
) : Runnable {
    override fun run() {
        result.error(throwable.javaClass.name, throwable.message, null)
    }
}

object ChangeSets {
    @JvmStatic
    fun newList(): ArrayList<changeset.Change> = ArrayList()

    @JvmStatic
    fun build(list: List<changeset.Change>): changes.ChangeList = changes.ChangeList(list.toList())
}

class BasicChannel(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: Any,
    @JvmField val taskQueue: Any?,
    @JvmField val mask: Int,
)
