// Stand-in for Play Billing's client internals under the names app.tasks.TaskRunnable uses:
// BillingClientImpl (BillingConnection), BillingResult (BillingOutcome), BillingResults
// (BillingOutcomes) and a consumer. No store is reached here: every query times out or is unpaid.
package billing

import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie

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
