// Stand-in for media3's MetadataInputBuffer (e = its data).
package k4

import java.nio.ByteBuffer

open class MetadataInputBuffer {
    @JvmField
    var e: ByteBuffer? = null
}
