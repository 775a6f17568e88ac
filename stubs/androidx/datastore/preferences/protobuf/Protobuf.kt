// Stand-in for outlined Kotlin math calls that the build placed under androidx.datastore.preferences.protobuf.
package androidx.datastore.preferences.protobuf

import kotlin.math.roundToInt

object p1_2 {
    /** Rounds to the nearest Int (Float.roundToInt). */
    fun w(value: Float): Int = value.roundToInt()
}
