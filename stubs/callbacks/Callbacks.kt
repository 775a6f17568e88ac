// Stand-ins for merged library lambdas under the names the code uses: mobile_scanner's surface
// producer callback and surface releaser, a one-argument callback wrapper, and a CameraX merged
// consumer (AudioSourceRequestCallback: releases a provided surface and its texture when the request
// reports back; as a location consumer it keeps the last location); and for CameraX
// AudioSource.AudioSourceCallback.
package callbacks

import android.graphics.SurfaceTexture
import android.location.Location
import android.view.Surface
import camera.SurfaceRequest
import io.flutter.view.TextureRegistry
import java.util.function.Consumer

/** The producer callback mobile_scanner attaches for one surface request. */
class SurfaceProducerCallback(val request: SurfaceRequest, val kind: Int) : TextureRegistry.SurfaceProducer.Callback

/** Releases [surface] once the camera is done with it. */
class SurfaceReleaser(val surface: Surface, val kind: Int) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surface.release()
    }
}

/** Passes a value on to [block]. */
class CallbackFunction(val kind: Int, val block: (Any?) -> Any?) {
    fun invoke(value: Any?): Any? = block(value)
}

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

interface AudioSourceCallback {
    fun onError(error: Throwable)

    fun onAmplitudeValue(amplitude: Double)
}
