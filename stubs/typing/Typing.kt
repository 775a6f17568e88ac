// Stand-in for an unidentified library's type descriptor and its defaults.
package typing

open class TypeDescriptor

class TypeDefaults private constructor() {
    companion object {
        @JvmField val DEFAULT = TypeDefaults()
    }
}
