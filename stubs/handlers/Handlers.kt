// Stand-in for library callbacks: an event handler and a billing query callback.
package handlers

fun interface EventHandler {
    fun handle(event: events.Event?)
}

// Play Billing's product-details query callback.
fun interface QueryCallback {
    fun onQueryResult(outcome: billing.BillingOutcome, value: values.CompositeValue)
}
