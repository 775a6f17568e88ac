// Stand-in for the flutter-webrtc plugin's EglUtils: one root EGL context shared by capture and
// rendering.
package com.valsaza.webrtc.utils

import org.webrtc.EglBase

object EglUtils {
    private var rootEglBase: EglBase? = null

    @JvmStatic
    @Synchronized
    fun getRootEglBaseContext(): EglBase.Context =
        (rootEglBase ?: EglBase.create().also { rootEglBase = it }).eglBaseContext
}
