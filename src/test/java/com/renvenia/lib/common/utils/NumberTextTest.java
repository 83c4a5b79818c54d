/*
 * Checks that NumberText.toDecimalString turns any text, numeric or not, into a string BigDecimal
 * accepts, and that OptionModule orders by the number in its content.
 */
package com.renvenia.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvenia.lib.common.bean.OptionModule;

import java.math.BigDecimal;

import org.junit.Test;

public class NumberTextTest {

    @Test
    public void numericTextBecomesPlainDecimal() {
        // Full-width digits, comma and point are folded to ASCII, grouping commas dropped and
        // spaces trimmed, while trailing zeros are kept, so 1200.50 keeps its scale.
        assertEquals("1200.50", NumberText.toDecimalString(" １，２００．５０ "));
        assertEquals("-3.5", NumberText.toDecimalString("-3.5"));
        // The exponent form is compared with compareTo rather than equals, because the result may
        // carry a different scale than 100.
        assertEquals(0, new BigDecimal(NumberText.toDecimalString("1e2")).compareTo(new BigDecimal("100")));
    }

    @Test
    public void otherTextStillParsesAndKeepsWordsApart() {
        String x = NumberText.toDecimalString("x");
        String y = NumberText.toDecimalString("y");
        // Non-numeric and null text must still parse as numbers, distinct words must map to
        // distinct values, and surrounding spaces are ignored.
        new BigDecimal(x);
        new BigDecimal(NumberText.toDecimalString(null));
        assertNotEquals(x, y);
        assertEquals(x, NumberText.toDecimalString(" x "));
    }

    @Test
    public void optionsSortByTheirNumbers() {
        assertTrue(option("0.5").compareTo(option("0.2")) > 0);
        // -3000000000 lies below the int range, so the ordering must not pass through int; 0.5
        // above 0.2 shows fractions are kept.
        assertTrue(option("-3000000000").compareTo(option("1")) < 0);
    }

    private static OptionModule option(String content) {
        return new OptionModule(0, null, null, false, false, null, content, 0);
    }
}
