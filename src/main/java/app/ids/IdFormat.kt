package app.ids

import app.notice.ObjectIdPatterns

/** The app's ids: 24 lowercase hexadecimal characters. */
object IdFormat {
    @JvmStatic
    fun isValid(value: String?): Boolean = value != null && ObjectIdPatterns.OBJECT_ID_PATTERN.matches(value)
}
