// Stand-in for CameraX core's CameraUseCaseAdapter and its CameraException.
package n0

/**
 * The adapter keeps its constructor arguments as fields, and s, q and B only store, copy or ignore
 * the use cases they are given.
 */
class CameraException(cause: Throwable) : Exception(cause)

class CameraUseCaseAdapter(
    @JvmField val a: h0.AdapterCameraInfo.Camera,
    @JvmField val b: h0.AdapterCameraInfo.Camera?,
    @JvmField val cameraInfo: h0.AdapterCameraInfo,
    @JvmField val secondaryInfo: h0.AdapterCameraInfo?,
    @JvmField val layoutSettings: Any?,
    @JvmField val secondaryLayoutSettings: Any?,
    @JvmField val coordinator: m.CameraCoordinator?,
    @JvmField val repository: n.a_2?,
    @JvmField val configFactory: h0.UseCaseConfigFactory?,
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
        fun q(useCases: Collection<*>, featureGroup: d0.ResolvedFeatureGroup?): List<Any?> = useCases.toList()

        @JvmStatic
        fun B(useCases: List<Any?>) {}
    }
}
