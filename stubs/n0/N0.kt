// Stand-in for CameraX core's CameraUseCaseAdapter (e_2) and its CameraException (c_2).
package n0

class c_2(cause: Throwable) : Exception(cause)

class e_2(
    @JvmField val a: h0.c_2.Camera,
    @JvmField val b: h0.c_2.Camera?,
    @JvmField val cameraInfo: h0.c_2,
    @JvmField val secondaryInfo: h0.c_2?,
    @JvmField val layoutSettings: Any?,
    @JvmField val secondaryLayoutSettings: Any?,
    @JvmField val coordinator: m.e_2?,
    @JvmField val repository: n.a_2?,
    @JvmField val configFactory: h0.i3_2?,
) {
    @JvmField val A = Any()
    @JvmField var x: List<*>? = null
    @JvmField var y: android.util.Range<*>? = null
    @JvmField val z: Any = cameraInfo
    @JvmField val e = ArrayList<Any?>()

    fun s(useCases: Collection<*>, hasSecondary: Boolean) {
        e.clear()
        e.addAll(useCases)
    }

    companion object {
        @JvmStatic
        fun q(useCases: Collection<*>, featureGroup: d0.c_2?): List<Any?> = useCases.toList()

        @JvmStatic
        fun B(useCases: List<Any?>) {}
    }
}
