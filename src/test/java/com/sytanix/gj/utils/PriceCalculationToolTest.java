/*
 * Checks that the price helpers give exact decimal results and two-place formatting.
 */
package com.sytanix.gj.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceCalculationToolTest {

    @Test
    public void sumsAreExactWhereDoublesAreNot() {
        // With doubles, 0.1 + 0.2 is not exactly 0.3; the delta of 0 demands an exact result.
        assertEquals(0.3, PriceCalculationTool.add("0.1", "0.2"), 0);
        assertEquals(0.9, PriceCalculationTool.sub("1.0", "0.1"), 0);
        assertEquals(3.3, PriceCalculationTool.mul(1.1, 3), 0);
        assertEquals("1.10", PriceCalculationTool.priceFormat(1.1));
        // 0.004 rounds down to two places, giving "0.00".
        assertEquals("0.00", PriceCalculationTool.priceFormat(0.004));
    }
}
