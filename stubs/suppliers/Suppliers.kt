// Stand-in for a Supplier interface (CameraX's, as its default audio settings resolver uses it).
package suppliers

interface ValueSupplier {
    fun get(): Any?
}
