// Stand-in for CameraX's DefaultSurfaceProcessor pieces as DispatchTask calls them: the processor
// with its GL config, an output surface provider, a surface listener and the frame listener that a
// provided surface reports to.
package videosource

import android.graphics.SurfaceTexture
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.os.Handler
import android.view.Surface

class GlConfig {
    @JvmField var display: EGLDisplay? = null
    @JvmField var eglContext: EGLContext? = null
    @JvmField var textureId = 0
    @JvmField var firstTextureId = 0
    @JvmField var secondTextureId = 0
    @JvmField var surface: Surface? = null

    fun setSurface(surface: Surface) {
        this.surface = surface
    }
}

interface SurfaceListener

interface SurfaceProvider {
    fun createSurface(sessionConfig: Any?, callback: Any?): Surface
}

open class DefaultSurfaceProcessor(@JvmField val frameHandler: Handler) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField val listeners = ArrayList<SurfaceListener?>()
    @JvmField val config = GlConfig()
    @JvmField var sessionConfig: Any? = null
    @JvmField val surfaces = HashMap<SurfaceProvider, Surface>()
    @JvmField var frameCount = 0
    @JvmField var framesAvailable = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        framesAvailable++
    }
}

class FrameListener(
    @JvmField val source: Any?,
    @JvmField val request: Any?,
    @JvmField val texture: SurfaceTexture,
    @JvmField val surface: Surface,
) : java.util.function.Consumer<Any?> {
    // The request is done with the surface: both are released.
    override fun accept(result: Any?) {
        surface.release()
        texture.release()
    }
}
