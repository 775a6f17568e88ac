// Stand-in for Guava's Preconditions with R8's member names (c: checkArgument(cond, template,
// long), f: checkArgument(cond), g: checkArgument(cond, template, a, b)); each throws
// IllegalArgumentException when the condition fails.
package k0

object Preconditions {
    @JvmStatic
    fun c(value: Long, template: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(String.format(template, value))
    }

    @JvmStatic
    fun f(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    @JvmStatic
    fun g(condition: Boolean, template: String, a: Int, b: Int) {
        if (!condition) throw IllegalArgumentException(String.format(template, a, b))
    }
}
