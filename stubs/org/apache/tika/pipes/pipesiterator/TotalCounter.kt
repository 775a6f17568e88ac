// Stand-in for tika-core's TotalCounter, the pipes iterator that counts its items, and the
// TotalCountResult it reports.
package org.apache.tika.pipes.pipesiterator

interface TotalCounter {
    fun startTotalCount()

    fun getTotalCount(): TotalCountResult
}

class TotalCountResult(val totalCount: Long, val status: STATUS) {
    enum class STATUS { NOT_COMPLETED, COMPLETED, UNSUPPORTED, EXCEPTION }
}
