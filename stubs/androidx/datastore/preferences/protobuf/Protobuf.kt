// Stand-in for an R8-merged float helper (p1_2.s = nearZero, as CameraX's zoom math uses it).
package androidx.datastore.preferences.protobuf

import kotlin.math.abs

object p1_2 {
    @JvmStatic
    fun s(value: Float): Boolean = abs(value) < 2.0 * Math.ulp(abs(value))
}
