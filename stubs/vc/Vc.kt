// Stand-in for kotlin.Unit under its R8 name (n_2.a).
package vc

object n_2 {
    @JvmField
    val a: Unit = Unit
}
