// Stand-ins for CameraX (camera-core) types: f_2 (an obfuscated name), the value handed to a
// Consumer on an executor (no caller reads a member of it); UseCaseGroup (c = effects, e = use
// cases, f = frame rate); and CompositionSettings.DEFAULT.
package b0

class f_2

class UseCaseGroup(@JvmField val c: Any?, @JvmField val e: Any?, @JvmField val f: Any?)

object CompositionSettings {
    @JvmField
    val DEFAULT = Any()
}
