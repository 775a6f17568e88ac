/*
 * Immutable record pairing a stream id with a deferrable surface and a graph. Equality and hashing
 * cover all three fields, so instances can serve as map keys or set members. toString prints the
 * id through StreamIds.format rather than as a raw int.
 */
package camera.capture

import core.DeferrableSurface
import graph.Graph
import stream.StreamIds

class ConfiguredOutput(val streamId: Int, val deferrableSurface: DeferrableSurface, val graph: Graph) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfiguredOutput) {
            return false
        }
        if (streamId != other.streamId) {
            return false
        }
        if (deferrableSurface != other.deferrableSurface) {
            return false
        }
        if (graph != other.graph) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = streamId.hashCode()
        // Each step multiplies the running hash by 31 and adds the next field's hash, in the same
        // field order that equals compares. Instances that are equal therefore always produce
        // equal hashes.
        result = 31 * result + deferrableSurface.hashCode()
        result = 31 * result + graph.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConfiguredOutput(streamId=${StreamIds.format(streamId)}, deferrableSurface=$deferrableSurface, graph=$graph)"
    }
}
