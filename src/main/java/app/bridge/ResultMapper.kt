/*
 * Converts a raw value by the kind fixed at construction and passes it to downstream: Result
 * values are wrapped, barcode lists are mapped element by element, and kind 3 computes a number
 * clamped to 0..1.
 */
package app.bridge

import androidx.datastore.preferences.protobuf.p1_2
import barcode.BarcodeMapper
import com.google.mlkit.vision.barcode.common.Barcode
import app.camera2.v0_2
import app.result.ResultBox

class ResultMapper(
    val kind: Int,
    val downstream: (Any?) -> Any?,
) : (Any?) -> Any? {
    override fun invoke(raw: Any?): Any? {
        when (kind) {
            0 -> downstream(Outcome(raw as Result<Any?>))
            1 -> downstream(ResultBox(raw as Result<Any?>))
            2 -> downstream(raw as Int)
            3 -> {
                val spec = raw as v0_2
                val result = spec.d ?: run {
                    val minFocusDistance = spec.a
                    val diopters = spec.b
                    val minFocusDistanceBound = spec.c
                    if (p1_2.s(diopters - minFocusDistanceBound) || p1_2.s(minFocusDistance)) {
                        0f
                    } else if (p1_2.s(minFocusDistance - minFocusDistanceBound)) {
                        1f
                    } else if (p1_2.s(minFocusDistance - diopters)) {
                        0f
                    } else {
                        (((1.0f / diopters) - (1.0f / minFocusDistance)) / ((1.0f / diopters) - (1.0f / minFocusDistanceBound))).coerceIn(0.0f, 1.0f)
                    }
                }
                downstream(result.toDouble())
            }
            4 -> downstream((raw as List<Barcode>).map { BarcodeMapper.convert(it) })
            // Only a downstream answer equal to true makes this return false.
            5 -> return downstream(raw) != true
            else -> {
                return downstream(raw) as String? ?: ""
            }
        }
        // Kinds 0 to 4 return Unit whatever downstream returned.
        return Unit
    }
}
