// Stand-in for CameraX's GLUtils checks: the display and EGL context must be set.
package glutil

import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay

object SurfaceHelper {
    @JvmStatic
    fun checkDisplay(display: EGLDisplay?, initialized: Boolean) {
        check(display != null && display != EGL14.EGL_NO_DISPLAY) { "No EGLDisplay is set." }
    }

    @JvmStatic
    fun checkContext(context: EGLContext?) {
        check(context != null && context != EGL14.EGL_NO_CONTEXT) { "No EGLContext is set." }
    }
}
