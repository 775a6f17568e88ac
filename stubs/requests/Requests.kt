// Stand-ins for a CameraX merged callback (kind 12): keeps the latest transformation info of a
// surface request; and CameraX's audio spec request.
package requests

class SurfaceRequestCallback(@JvmField val kind: Int, @JvmField val source: Any?, @JvmField val request: Any?) :
    java.util.function.Consumer<Any?> {
    @JvmField
    var info: Any? = null

    override fun accept(value: Any?) {
        info = value
    }
}

open class AudioRequest
