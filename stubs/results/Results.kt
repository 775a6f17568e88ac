// Stand-in for androidx.activity's ActivityResult, the billing proxy activity's result callback,
// and kotlin.Unit as R8 names it in CameraUtils.
package results

import android.content.Intent

class ActivityOutcome(@JvmField val resultCode: Int, @JvmField val data: Intent?)

interface ResultHandler {
    fun onOfferResult(value: Any?)
}

object NoValue {
    @JvmField
    val INSTANCE: Unit = Unit
}
