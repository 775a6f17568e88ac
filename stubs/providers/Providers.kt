// Stand-in for a CameraX merged surface-result callback (kinds 2 and 3: a provider's surface is
// done, so it is dropped from the processor's map and released).
package providers

import android.view.Surface

class ProviderSurfaceCallback(@JvmField val kind: Int, @JvmField val source: Any?, @JvmField val provider: Any?) :
    java.util.function.Consumer<Any?> {
    override fun accept(result: Any?) {
        val surfaces = when (source) {
            is videosource.DefaultSurfaceProcessor -> source.surfaces
            is audiosource.DualSurfaceProcessor -> source.surfaces
            else -> return
        }
        (surfaces.remove(provider) as Surface?)?.release()
    }
}
