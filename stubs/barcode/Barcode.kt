// Stand-in for the ML Kit barcode plugin's Barcode-to-map conversion.
package barcode

import com.google.mlkit.vision.barcode.common.Barcode

object BarcodeMapper {
    @JvmStatic
    fun convert(barcode: Barcode): Map<String, Any?> = mapOf(
        "rawValue" to barcode.rawValue,
        "displayValue" to barcode.displayValue,
        "format" to barcode.format,
        "valueType" to barcode.valueType,
    )
}
