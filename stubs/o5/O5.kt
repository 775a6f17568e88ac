// Stand-in for the library's R.styleable array read by AudioLog.readStyleOptions (11 attributes).
package o5

object a_2 {
    @JvmField
    val a = IntArray(11) { android.R.attr.orientation + it }
}
