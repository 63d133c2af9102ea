/*
 * Checks the remaining-time text: days, then a zero-padded clock, and zero gives nothing.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {
    @Test
    public void residueTimeSplitsDaysAndPadsClockParts() {
        // 90,061,000 ms is one day (86,400 s) plus 3,661 s, which is 01:01:01.
        assertEquals("1天01:01:01", TimeUtils.Companion.milli2ResidueStr(90_061_000L));
        assertEquals("", TimeUtils.Companion.milli2ResidueStr(0));
    }
}
