// Stand-in for kotlinx-coroutines' sync internals that the compiler-made ::createSegment references
// name: SemaphoreKt (SemaphoreFunctions) and the private SemaphoreSegment.
package semaphore

object SemaphoreFunctions {
    @JvmField
    val segmentParameter: Int = 16
}

class SemaphoreSegment(@JvmField val id: Long, @JvmField val prev: SemaphoreSegment?, @JvmField val pointers: Int)
