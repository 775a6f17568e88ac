// Stand-in for Play Billing's ProxyBillingActivityV2: the activity that relays an external offer's
// result to the receiver `N` it was started with.
package com.android.billingclient.api

import android.app.Activity
import android.os.ResultReceiver

class ProxyBillingActivityV2 : Activity() {
    @JvmField var N: ResultReceiver? = null
}
