// Stand-in for kotlin.Unit as R8 names it in CameraUtils.
package results

object NoValue {
    @JvmField
    val INSTANCE: Unit = Unit
}
