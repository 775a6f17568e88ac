// Stand-in for kotlinx-coroutines' sync internals that the compiler-made ::createSegment references
// name: SemaphoreKt (SemaphoreFunctions) and the private SemaphoreSegment.
package semaphore

object SemaphoreFunctions {
    @JvmField
    val segmentParameter: Int = 16
}

class SemaphoreSegment(@JvmField val id: Long, @JvmField val prev: SemaphoreSegment?, @JvmField val pointers: Int)

// A plugin's merged lambda (kind 19): hands a change list to the stream controller's sink.
class ChangeInvoker(@JvmField val controller: plugin.StreamController, @JvmField val kind: Int) {
    fun invoke(changes: changes.ChangeList) {
        (controller.sink as bridge.ResultSink?)?.success(changes.changes.map { mapOf("type" to it.type.name, "key" to it.key) })
    }
}
