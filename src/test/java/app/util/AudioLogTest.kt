/*
 * Checks the edges of AudioLog.parseIntOrNull: Int.MIN_VALUE parses, 2147483648 (one past
 * Int.MAX_VALUE) gives null, and so do a leading plus and a bare minus.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AudioLogTest {
    @Test
    fun parseIntOrNullKeepsToIntRangeAndDigits() {
        assertEquals(Int.MIN_VALUE, AudioLog.parseIntOrNull("-2147483648"))
        assertNull(AudioLog.parseIntOrNull("2147483648"))
        assertNull(AudioLog.parseIntOrNull("+5"))
        assertNull(AudioLog.parseIntOrNull("-"))
        assertEquals(42, AudioLog.parseIntOrNull("42"))
    }
}
