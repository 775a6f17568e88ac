/*
 * Callable reference, reported as SemaphoreFunctions.createSegment with two arguments, that
 * returns a new SemaphoreSegment for the given id and previous segment with 0 as its last
 * argument. Before building it, each invoke reads SemaphoreFunctions.segmentParameter; callers use
 * the single shared instance.
 */
package semaphore

import functions.TwoArgFunction
import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreatorCopy(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), TwoArgFunction<Long, SemaphoreSegment?, SemaphoreSegment> {
    companion object {
        @JvmField
        val instance = SemaphoreSegmentCreatorCopy(
            2, SemaphoreFunctions::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }

    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        // Reading the owner's static value makes sure that class is initialized first.
        SemaphoreFunctions.segmentParameter
        return SemaphoreSegment(id, prev, 0)
    }
}
