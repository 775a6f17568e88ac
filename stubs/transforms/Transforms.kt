// Stand-in for a value transform.
package transforms

fun interface ValueTransform {
    fun apply(value: Any?): Any?
}
