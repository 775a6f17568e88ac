// Stand-in for CameraX camera2-pipe integration types that CallAction's camera branch names:
// the camera session with its lazily read feature flag, custom mode and stream maps, and the
// camera state listener.
package app.camera2

interface CameraListener

class CameraSession(
    @JvmField val featureLazy: Lazy<Any?>,
    @JvmField val modeLazy: Lazy<Any?>,
    @JvmField val primaryMap: Lazy<Any?>,
    @JvmField val secondaryMap: Lazy<Any?>,
)
