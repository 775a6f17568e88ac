// Stand-in for media3-common pieces under their R8 names: Util (d0_2: M is msToUs),
// ConditionVariable (f_2: a = block, onAudioReady = open), BackgroundExecutor (a_2.h) and
// ParsableByteArray (r_2).
package z2

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object d0_2 {
    private const val TIME_UNSET = Long.MIN_VALUE + 1
    private const val TIME_END_OF_SOURCE = Long.MIN_VALUE

    @JvmStatic
    fun M(timeMs: Long): Long =
        if (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) timeMs else timeMs * 1000
}

open class f_2 {
    private var isOpen = false

    @Synchronized
    fun a() {
        var interrupted = false
        while (!isOpen) {
            try {
                (this as Object).wait()
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
        if (interrupted) Thread.currentThread().interrupt()
    }

    @Synchronized
    fun onAudioReady(): Boolean {
        if (isOpen) return false
        isOpen = true
        (this as Object).notifyAll()
        return true
    }
}

object a_2 {
    private val executor: Executor by lazy { Executors.newSingleThreadExecutor { Thread(it, "ExoPlayer:BackgroundExecutor").apply { isDaemon = true } } }

    @JvmStatic
    fun h(): Executor = executor
}

class r_2(@JvmField val data: ByteArray) {
    private var position = 0

    fun M(newPosition: Int) {
        require(newPosition >= 0 && newPosition <= data.size)
        position = newPosition
    }

    fun a(): Int = data.size - position

    fun z(): Int = data[position++].toInt() and 0xff

    fun m(): Int = (z() shl 24) or (z() shl 16) or (z() shl 8) or z()

    fun k(buffer: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, buffer, offset, length)
        position += length
    }
}
