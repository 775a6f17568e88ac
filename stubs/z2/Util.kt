// Stand-in for media3-common pieces: Util (d0_2: M is msToUs), ConditionVariable,
// BackgroundExecutor and ParsableByteArray.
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

/**
 * This stub has no close(), unlike media3's ConditionVariable, so once it is opened it stays open.
 */
open class ConditionVariable {
    private var isOpen = false

    @Synchronized
    fun blockUninterruptible() {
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
    fun open(): Boolean {
        if (isOpen) return false
        isOpen = true
        (this as Object).notifyAll()
        return true
    }
}

object BackgroundExecutor {
    private val executor: Executor by lazy { Executors.newSingleThreadExecutor { Thread(it, "ExoPlayer:BackgroundExecutor").apply { isDaemon = true } } }

    @JvmStatic
    fun get(): Executor = executor
}

/**
 * Unlike media3's ParsableByteArray, this stub keeps no separate limit, so bytesLeft always counts
 * to the end of the array.
 */
class ParsableByteArray(@JvmField val data: ByteArray) {
    private var position = 0

    fun setPosition(newPosition: Int) {
        require(newPosition >= 0 && newPosition <= data.size)
        position = newPosition
    }

    fun bytesLeft(): Int = data.size - position

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xff

    fun readInt(): Int = (readUnsignedByte() shl 24) or (readUnsignedByte() shl 16) or (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readBytes(buffer: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, buffer, offset, length)
        position += length
    }
}
