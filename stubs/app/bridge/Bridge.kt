// Stand-in for camera_android_camerax's pigeon enums (kind 0 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package app.bridge

enum class InfoSupportedHardwareLevel(val raw: Int) {
    LIMITED(0), FULL(1), LEVEL3(2), EXTERNAL(3), LEGACY(4)
}

enum class AspectRatio(val raw: Int) {
    RATIO16TO9(0), RATIO4TO3(1), RATIO_DEFAULT(2), UNKNOWN(3)
}

enum class CameraStateType(val raw: Int) {
    CLOSED(0), CLOSING(1), OPEN(2), OPENING(3), PENDING_OPEN(4), UNKNOWN(5)
}

enum class LiveDataSupportedType(val raw: Int) {
    CAMERA_STATE(0), ZOOM_STATE(1)
}

enum class VideoQuality(val raw: Int) {
    SD(0), HD(1), FHD(2), UHD(3), LOWEST(4), HIGHEST(5)
}

enum class MeteringMode(val raw: Int) {
    AE(0), AF(1), AWB(2)
}

enum class LensFacing(val raw: Int) {
    FRONT(0), BACK(1), EXTERNAL(2), UNKNOWN(3)
}

enum class CameraXFlashMode(val raw: Int) {
    AUTO(0), OFF(1), ON(2)
}

enum class ResolutionStrategyFallbackRule(val raw: Int) {
    CLOSEST_HIGHER(0), CLOSEST_HIGHER_THEN_LOWER(1), CLOSEST_LOWER(2), CLOSEST_LOWER_THEN_HIGHER(3), NONE(4), UNKNOWN(5)
}

enum class AspectRatioStrategyFallbackRule(val raw: Int) {
    AUTO(0), NONE(1), UNKNOWN(2)
}

enum class CameraStateErrorCode(val raw: Int) {
    CAMERA_DISABLED(0), CAMERA_FATAL_ERROR(1), CAMERA_IN_USE(2), DO_NOT_DISTURB_MODE_ENABLED(3), MAX_CAMERAS_IN_USE(4), OTHER_RECOVERABLE_ERROR(5), STREAM_CONFIG(6), UNKNOWN(7)
}

// camera_android_camerax's Camera2CameraInfo proxy API (registrar with its instance manager, and
// the characteristic read) and its error type.
class InstanceManager {
    private val instances = HashMap<Long, Any?>()

    /**
     * This stub keeps a plain strong map and silently overwrites an identifier that is already
     * present. The plugin's instance manager instead rejects a negative or already-added
     * identifier with IllegalArgumentException.
     */
    fun add(identifier: Long, instance: Any?) {
        instances[identifier] = instance
    }

    fun get(identifier: Long): Any? = instances[identifier]
}

class Registrar(@JvmField val instanceManager: InstanceManager)

open class CameraOwner(@JvmField val registrar: Registrar) {
    companion object {
        @JvmStatic
        fun read(info: t.b_2, key: android.hardware.camera2.CameraCharacteristics.Key<*>): Any? = info.c?.get(key)
    }
}

class ChannelError(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) : Throwable(message)
