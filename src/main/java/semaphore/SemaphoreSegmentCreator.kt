/*
 * Function-reference object that builds a new SemaphoreSegment from an id and the previous
 * segment, always with 0 as the third argument. The shared instance describes itself as
 * SemaphoreFunctions.createSegment with arity 2, and each call first reads
 * SemaphoreFunctions.segmentParameter.
 */
package semaphore

import functions.TwoArgFunction
import kotlin.jvm.internal.FunctionReferenceImpl

class SemaphoreSegmentCreator(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), TwoArgFunction<Long, SemaphoreSegment?, SemaphoreSegment> {
    companion object {
        @JvmField
        val instance = SemaphoreSegmentCreator(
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
