// Stand-in for tika-core's AsyncProcessor: b is the body of its total-counter thread, which starts
// the count and polls it every 500 ms until it is no longer NOT_COMPLETED.
package org.apache.tika.pipes.async

import org.apache.tika.pipes.pipesiterator.TotalCountResult
import org.apache.tika.pipes.pipesiterator.TotalCounter

class AsyncProcessor {
    companion object {
        @JvmStatic
        fun b(processor: AsyncProcessor, counter: TotalCounter) {
            counter.startTotalCount()
            var status = counter.getTotalCount().status
            while (status == TotalCountResult.STATUS.NOT_COMPLETED) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    return
                }
                status = counter.getTotalCount().status
            }
        }
    }
}
