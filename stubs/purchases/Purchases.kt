// Stand-in for Play Billing's PurchasesUpdatedListener.
package purchases

fun interface PurchaseListener {
    fun onPurchasesUpdated(outcome: billing.BillingOutcome, purchases: List<*>?)
}
