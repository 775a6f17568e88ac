// Stand-ins for merged library lambdas under the names the code uses: mobile_scanner's surface
// producer callback and surface releaser, and a one-argument callback wrapper.
package callbacks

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
