// Stand-in for kotlin.jvm.functions.Function2 under the name the code uses (its own interface: a
// function reference's base already fixes Function's result type); CameraX's time mapping function
// and its Function (used by Futures.transform).
package functions

interface TwoArgFunction<in A, in B, out R> {
    operator fun invoke(p1: A, p2: B): R
}

fun interface TimeMapper {
    fun map(value: Long): Any?
}

fun interface Mapper {
    fun map(value: Any?): Any?
}
