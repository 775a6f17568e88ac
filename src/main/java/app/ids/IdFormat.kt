/*
 * Tells whether a nullable string matches the shared object-id pattern.
 */
package app.ids

import app.notice.ObjectIdPatterns
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** The app's ids: 24 lowercase hexadecimal characters. */
object IdFormat {
    @OptIn(ExperimentalContracts::class)
    @JvmStatic
    fun isValid(value: String?): Boolean {
        // A true result lets Kotlin callers smart-cast value to non-null.
        contract { returns(true) implies (value != null) }
        return value != null && ObjectIdPatterns.OBJECT_ID_PATTERN.matches(value)
    }
}
