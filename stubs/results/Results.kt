// Stand-in for androidx.activity's ActivityResult and the billing proxy activity's result callback.
package results

import android.content.Intent

class ActivityOutcome(@JvmField val resultCode: Int, @JvmField val data: Intent?)

interface ResultHandler {
    fun onOfferResult(value: Any?)
}
