/*
 * Unit tests for Utils helpers: time left until a delivery slot, truncation of totals, grams to
 * kilograms, and set membership.
 */
package com.cyrarix.awfar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TreeSet;

public class UtilsTest {

    @Test
    public void remainingTimeCountsDownToTheDeliverySlot() {
        LocalDateTime slot = LocalDateTime.now().plusHours(2);
        // The slot is passed as a date string and an HH:mm:ss time, which drops fractions of a
        // second, so the result is at most 7,200,000 ms, two hours, and the lower bound leaves ten
        // seconds of slack.
        long remaining = Utils.GetRemainingTime(slot.toLocalDate().toString(), slot.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        assertTrue(remaining > 7_190_000 && remaining <= 7_200_000);

        LocalDateTime passed = LocalDateTime.now().minusMinutes(10);
        assertTrue(Utils.GetRemainingTime(passed.toLocalDate().toString(), passed.format(DateTimeFormatter.ofPattern("HH:mm:ss"))) < 0);
    }

    @Test
    public void totalsAreCutToTwoDecimalsAndWeightsShownInKilograms() {
        // 12.349 is cut, not rounded, to 12.34, and a whole 3 comes back as 3.0.
        assertEquals("12.34", Utils.getTruncateDouble("12.349"));
        assertEquals("3.0", Utils.getTruncateDouble("3"));
        assertEquals("120.5", Utils.getTruncateDouble(String.valueOf(120.5)));
        // 1500 grams divided by 1000 gives 1.5 kilograms.
        assertEquals("1.5", Utils.WeightFormatter.gramsToKG("1500"));
        assertTrue(Utils.BooleanOperators.in(7, new TreeSet<>(java.util.List.of(7, 18))));
        assertFalse(Utils.BooleanOperators.in(2, new TreeSet<>(java.util.List.of(7, 18))));
    }
}
