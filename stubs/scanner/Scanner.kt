// Stand-ins for mobile_scanner pieces under the names the code uses: the scanner (CameraSession)
// with the camera it bound, the view the zoom callback reads it from, its success callback and
// the exception for a camera that is not bound yet.
package scanner

import core.DefaultCameraController

class BoundCamera(private val control: DefaultCameraController?) {
    fun controller(): Any? = control
}

class CameraSession {
    @Volatile
    var boundCamera: BoundCamera? = null
}

class ScannerView(val camera: CameraSession)

fun interface SuccessCallback {
    fun invoke(value: Any?)
}

class CameraNotReadyException : Exception()
