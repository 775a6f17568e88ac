// Stand-in for CameraX pieces named under app.camera2: the ZoomState value (a = zoom ratio, b = min
// ratio, c = max ratio, d = linear zoom when already known), and the camera2-pipe integration types
// that CallAction's camera branch names (the camera session with its lazily read feature flag, custom
// mode and stream maps, and the camera state listener).
package app.camera2

class v0_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float?)

interface CameraListener

class CameraSession(
    @JvmField val featureLazy: Lazy<Any?>,
    @JvmField val modeLazy: Lazy<Any?>,
    @JvmField val primaryMap: Lazy<Any?>,
    @JvmField val secondaryMap: Lazy<Any?>,
)

// camera-camera2's capture-callback wrapper (its platform callback).
class CameraCaptureCallbacks(@JvmField val callback: android.hardware.camera2.CameraCaptureSession.CaptureCallback)
