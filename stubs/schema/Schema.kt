// Stand-in for an unidentified library's schema provider and its defaults.
package schema

interface SchemaProvider

class SchemaDefaults private constructor() {
    companion object {
        @JvmField val DEFAULT = SchemaDefaults()
    }
}
