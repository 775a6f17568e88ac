// Stand-in for CameraX core types under the names the camera files use: DeferrableSurface
// (RecorderHandle), CaptureConfig's template (StreamInfo.kind) and Config (CaptureConfig).
package core

interface RecorderHandle

open class StreamInfo(@JvmField val kind: Int)

interface CaptureConfig
