// Stand-ins for CameraX (camera-core) types under obfuscated names: f_2, the value handed to a
// Consumer on an executor (no caller reads a member of it); UseCaseGroup (s1: c = effects, e = use
// cases, f = frame rate); and CompositionSettings.DEFAULT (h0_2.d).
package b0

class f_2

class s1(@JvmField val c: Any?, @JvmField val e: Any?, @JvmField val f: Any?)

object h0_2 {
    @JvmField
    val d = Any()
}
