// Stand-in for media3-common's Util (androidx.media3.common.util.Util) under its obfuscated name
// z2.d0_2: M is msToUs.
package z2

object d0_2 {
    private const val TIME_UNSET = Long.MIN_VALUE + 1
    private const val TIME_END_OF_SOURCE = Long.MIN_VALUE

    @JvmStatic
    fun M(timeMs: Long): Long =
        if (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) timeMs else timeMs * 1000
}
