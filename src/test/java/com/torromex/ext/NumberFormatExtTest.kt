/*
 * Checks that formatDuration turns milliseconds into minutes and seconds without wrapping at an
 * hour, and that formatDoubleTrimmed rounds to two decimals.
 */
package com.torromex.ext

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberFormatExtTest {
    @Test
    fun formatsDurationsAndTrimsAmounts() {
        assertEquals("00:45", 45000.formatDuration())
        assertEquals("60:00", 3600000.formatDuration())
        // 59.6 s rounds up to a whole minute.
        assertEquals("01:00", 59600.formatDuration())
        assertEquals("3.14", 3.14159.formatDoubleTrimmed())
        assertEquals("2.00", 1.99999.formatDoubleTrimmed())
    }
}
