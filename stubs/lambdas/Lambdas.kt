// Stand-in for a Kotlin one-argument function (Function1) under the name the code uses.
package lambdas

fun interface UnaryCallback {
    fun invoke(value: Any?): Any?
}
