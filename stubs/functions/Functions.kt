// Stand-ins for CameraX's time mapping function and its Function (used by Futures.transform).
package functions

fun interface TimeMapper {
    fun map(value: Long): Any?
}

fun interface Mapper {
    fun map(value: Any?): Any?
}
