// Stand-in for camera-pipe's StreamId value class (its toString).
package stream

object StreamIds {
    @JvmStatic
    fun format(value: Int): String = "StreamId-$value"
}
