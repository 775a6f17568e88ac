// Stand-in for CameraX's UseCaseGroup (s1: c = effects, e = use cases, f = frame rate) and
// CompositionSettings.DEFAULT (h0_2.d).
package b0

class s1(@JvmField val c: Any?, @JvmField val e: Any?, @JvmField val f: Any?)

object h0_2 {
    @JvmField
    val d = Any()
}
