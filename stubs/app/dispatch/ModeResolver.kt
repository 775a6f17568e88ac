// Stand-in for CameraX camera2-pipe integration's operating-mode resolver and its result.
package app.dispatch

import app.camera2.CameraListener
import app.config.CustomMode

class ResolvedMode(
    @JvmField val mode: Int,
    @JvmField val customMode: CustomMode?,
    @JvmField val primary: Map<*, *>?,
    @JvmField val secondary: Map<*, *>?,
)

class ModeResolver {
    fun resolve(
        mode: Int,
        customMode: CustomMode?,
        highSpeed: Boolean,
        listener: CameraListener?,
        extra: Any?,
        primary: Map<*, *>?,
        secondary: Map<*, *>?,
    ): ResolvedMode = ResolvedMode(mode, customMode, primary, secondary)
}
