// Stand-in for kotlin.collections' listOf(vararg) as R8 outlined it (k_2.I).
package wc

object k_2 {
    @JvmStatic
    fun I(values: Array<Any?>): List<Any?> = values.asList()
}
