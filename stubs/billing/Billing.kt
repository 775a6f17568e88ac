// Stand-ins for in_app_purchase_android's pigeon classes under the names the code uses: the Dart
// callback API (InAppPurchaseCallbackApi), its codec, the alternative-billing messages and the
// reply handler that turns Dart's answer into a Result for the caller's callback.
package billing

import callbacks.CallbackFunction
import fc.n_2
import fc.w_2
import io.flutter.plugin.common.BinaryMessenger
import shared.MessageChannelHolder

class BillingCallbackApi(val messenger: BinaryMessenger) {
    companion object {
        val codec: Lazy<n_2> = lazy { BillingCodec }
    }
}

/** The API's pigeon codec: the standard message codec. */
object BillingCodec : w_2()

enum class ProductType { INAPP, SUBS }

class UserChoiceProduct(val id: String, val offerToken: String?, val type: ProductType)

class AlternativeBillingDetails(
    val originalExternalTransactionId: String?,
    val products: List<UserChoiceProduct>,
    val externalTransactionToken: String,
)

/** A pigeon error: [code], [message] and [details] as Dart sent them. */
class FlutterError(val code: String, override val message: String?, val details: Any?) : Throwable(message)

/** Turns Dart's reply on [channelName] into a kotlin.Result for [callback]. */
class ReplyHandler(val callback: CallbackFunction, val channelName: String, val kind: Int) : MessageChannelHolder.Reply {
    override fun reply(reply: Any?) {
        val result = if (reply is List<*>) {
            if (reply.size > 1) {
                Result.failure<Unit>(FlutterError(reply[0] as String, reply[1] as String?, reply.getOrNull(2)))
            } else {
                Result.success(Unit)
            }
        } else {
            Result.failure<Unit>(
                FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", ""),
            )
        }
        callback.invoke(result)
    }
}
