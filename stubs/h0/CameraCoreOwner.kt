// Stand-ins for CameraX (camera-core) classes: x1_2 (an obfuscated name), whose two fields e (an
// object holding a lock, m3.f_2) and f (m3.l_2) are read through casts; and the core internals
// CameraInfoInternal, CameraRepository, AdapterCameraInfo with its camera, the default camera config
// (CameraConfigs.defaultConfig) and UseCaseConfigFactory.
package h0

class x1_2(@JvmField var e: Any?, @JvmField var f: Any?)

interface CameraInfoInternal {
    fun e(): String
}

open class CameraRepository {
    private val cameras = HashMap<String, AdapterCameraInfo.Camera>()

    fun b(id: String): AdapterCameraInfo.Camera = cameras.getOrPut(id) { AdapterCameraInfo.Camera(id) }
}

class AdapterCameraInfo(@JvmField val info: Any?, @JvmField val config: Any?) {
    class Camera(@JvmField val id: String) {
        @JvmField val attachments = ArrayList<Any?>()

        fun p(): Any = id

        fun h(attachment: Any?) {
            attachments.add(attachment)
        }
    }
}

object CameraConfigs {
    @JvmField
    val defaultConfig = Any()
}

interface UseCaseConfigFactory
