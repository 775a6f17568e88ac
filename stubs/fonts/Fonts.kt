// Stand-in for emoji2's MetadataList table (its buffer, position and vtable).
package fonts

class MetadataTable {
    @JvmField var buffer: Any? = null
    @JvmField var position = 0
    @JvmField var vtableStart = 0
    @JvmField var vtableSize = 0
}
