// Stand-in for kotlin.jvm.functions.Function0 under the name the code uses.
package app.functions

fun interface NoArgFunction {
    fun invoke(): Any?
}
