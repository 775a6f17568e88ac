// Stand-in for kotlin.jvm.functions.Function2 under the name the code uses (its own interface: a
// function reference's base already fixes Function's result type).
// Also a stand-in for a library's one-argument function returning Void, under the name the code uses.
// Also stand-ins for CameraX's time mapping function and its Function (used by Futures.transform).
package functions

interface TwoArgFunction<in A, in B, out R> {
    operator fun invoke(p1: A, p2: B): R
}

interface VoidFunction {
    fun applyVoid(input: Any?): Void?
}

fun interface TimeMapper {
    fun map(value: Long): Any?
}

fun interface Mapper {
    fun map(value: Any?): Any?
}
