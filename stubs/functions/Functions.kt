// Stand-in for kotlin.jvm.functions.Function2 under the name the code uses (its own interface: a
// function reference's base already fixes Function's result type).
// Stand-in for a library's one-argument function returning Void, under the name the code uses.
package functions

interface TwoArgFunction<in A, in B, out R> {
    operator fun invoke(p1: A, p2: B): R
}

interface VoidFunction {
    fun applyVoid(input: Any?): Void?
}
