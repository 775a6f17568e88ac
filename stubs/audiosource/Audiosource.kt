// Stand-in for CameraX's DualSurfaceProcessor.
package audiosource

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import videosource.GlConfig
import videosource.SurfaceProvider

open class DualSurfaceProcessor(@JvmField val frameHandler: Handler) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField val config = GlConfig()
    @JvmField var sessionConfig: Any? = null
    @JvmField val surfaces = HashMap<SurfaceProvider, Surface>()
    @JvmField var frameCount = 0
    @JvmField var firstTexture: SurfaceTexture? = null
    @JvmField var secondTexture: SurfaceTexture? = null
    @JvmField var framesAvailable = 0

    /**
     * This only counts frames, where CameraX's version updates the texture and renders it to its
     * outputs.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        framesAvailable++
    }
}
