// Stand-in for media3's DashSegmentIndex.
package dash

import manifest.SegmentUri

interface SegmentIndex {
    fun getTimeout(): Long
    fun scaleOne(l1: Long): Long
    fun pick(l1: Long, l3: Long): Long
    fun position(l1: Long): Long
    fun choose(l1: Long, l3: Long): Long
    fun compare(l1: Long, l3: Long): Long
    fun fallback(l1: Long, l3: Long): Long
    fun getSession(l1: Long): SegmentUri
    fun compute(l1: Long, l3: Long): Long
    fun isActive(): Boolean
}
