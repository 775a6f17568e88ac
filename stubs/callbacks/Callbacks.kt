// Stand-in for a CameraX merged consumer (AudioSourceRequestCallback): releases a provided
// surface and its texture when the request reports back; as a location consumer it keeps the
// last location.
package callbacks

import android.graphics.SurfaceTexture
import android.location.Location
import android.view.Surface

class AudioSourceRequestCallback(@JvmField val source: Any?, @JvmField val texture: SurfaceTexture?, @JvmField val surface: Surface?) :
    java.util.function.Consumer<Any?> {
    @JvmField var lastLocation: Location? = null

    override fun accept(result: Any?) {
        if (result is Location?) {
            lastLocation = result
            if (result != null || texture == null) return
        }
        surface?.release()
        texture?.release()
    }
}

// Play Billing's query callback (a result and its list).
fun interface BillingCallback {
    fun onResult(outcome: billing.BillingOutcome, values: List<*>?)
}
