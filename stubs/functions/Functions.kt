// Stand-ins under the names the code uses for kotlin.jvm.functions.Function2 (its own interface: a
// function reference's base already fixes Function's result type), a library's one-argument function
// returning Void, and CameraX's time mapping function and its Function (used by Futures.transform).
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
