// Stand-ins for in_app_purchase_android's pigeon classes under the names the code uses (the Dart
// callback API InAppPurchaseCallbackApi, its codec, the alternative-billing messages and the reply
// handler that turns Dart's answer into a Result for the caller's callback), and for Play Billing's
// client internals under the names app.tasks.TaskRunnable uses: BillingClientImpl
// (BillingConnection), BillingResult (BillingOutcome), BillingResults (BillingOutcomes) and a
// consumer. No store is reached here: every query times out or is unpaid.
package billing

import callbacks.CallbackFunction
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie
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

class BillingOutcome(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

object BillingOutcomes {
    @JvmField
    val ASYNC_TIMEOUT = BillingOutcome(-3, "Timeout communicating with service")
}

fun interface ResultConsumer {
    fun accept(value: Any?)
}

class BroadcastManager {
    @JvmField
    var listener: Any? = null
}

open class BillingConnection {
    @JvmField
    val broadcastManager = BroadcastManager()

    fun onQueryTimeout(callback: callbacks.BillingCallback, outcome: BillingOutcome, reason: zzie, extra: Any?) {
        logFailure(7, reason, outcome)
        callback.onResult(outcome, null)
    }

    fun onLookupTimeout(callback: callbacks.BillingCallback, outcome: BillingOutcome, reason: zzie, extra: Any?) {
        logFailure(7, reason, outcome)
        callback.onResult(outcome, null)
    }

    fun logFailure(code: Int, reason: zzie, outcome: BillingOutcome) {
        zzc.zzn("BillingClient", "Billing failure $code ($reason): ${outcome.responseCode} ${outcome.debugMessage}")
    }
}
