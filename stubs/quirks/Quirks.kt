// Stand-in for CameraX's DeviceQuirks under the name the code uses: the quirks that apply to this
// device. No stand-in quirk knows its devices, so none is loaded.
package quirks

class Quirks(private val quirks: List<Any>) {
    fun get(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }
}

object QuirkRegistry {
    @JvmField
    val quirks = Quirks(emptyList())
}
