// Stand-in for CameraX core types: DeferrableSurface, CaptureConfig's template (under the name
// StreamInfo; kind) and Config.
// Also stand-ins under the names the code uses: datatransport's CCT HTTP response, CameraX's camera
// control (DefaultCameraController) and Firebase Auth's user (AuthUserImpl, with its cached token).
package core

import com.google.firebase.auth.GetTokenResult
import java.net.URL

interface DeferrableSurface

open class StreamInfo(@JvmField val kind: Int)

interface Config

class HttpResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)

class DefaultCameraController(val minZoomRatio: Float, val maxZoomRatio: Float) {
    @Volatile
    var zoomRatio = 1f
        private set

    /** Zooms to [ratio], held within the camera's range. */
    fun setZoomRatio(ratio: Float) {
        zoomRatio = ratio.coerceIn(minZoomRatio, maxZoomRatio)
    }
}

class AuthUserImpl(val appName: String, val uid: String) {
    @Volatile
    var idToken: GetTokenResult? = null
}
