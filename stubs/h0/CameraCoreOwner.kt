// Stand-ins for CameraX (camera-core) classes under obfuscated names: x1_2, whose two fields e (an
// object holding a lock, m3.f_2) and f (m3.l_2) are read through casts; and the core internals
// CameraInfoInternal (g0_2), CameraRepository (s0_2), AdapterCameraInfo (c_2) with its camera, the
// default camera config (c0_2.a) and UseCaseConfigFactory (i3_2).
package h0

class x1_2(@JvmField var e: Any?, @JvmField var f: Any?)

interface g0_2 {
    fun e(): String
}

open class s0_2 {
    private val cameras = HashMap<String, c_2.Camera>()

    fun b(id: String): c_2.Camera = cameras.getOrPut(id) { c_2.Camera(id) }
}

class c_2(@JvmField val info: Any?, @JvmField val config: Any?) {
    class Camera(@JvmField val id: String) {
        @JvmField val attachments = ArrayList<Any?>()

        fun p(): Any = id

        fun h(attachment: Any?) {
            attachments.add(attachment)
        }
    }
}

object c0_2 {
    @JvmField
    val a = Any()
}

interface i3_2
