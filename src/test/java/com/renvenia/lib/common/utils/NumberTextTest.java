package com.renvenia.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class NumberTextTest {

    @Test
    public void numericTextBecomesPlainDecimal() {
        assertEquals("1200.50", NumberText.toDecimalString(" １，２００．５０ "));
        assertEquals("-3.5", NumberText.normalize("-3.5"));
        assertEquals(0, new BigDecimal(NumberText.normalize("1e2")).compareTo(new BigDecimal("100")));
    }

    @Test
    public void otherTextStillParsesAndKeepsWordsApart() {
        String x = NumberText.normalize("x");
        String y = NumberText.normalize("y");
        new BigDecimal(x);
        new BigDecimal(NumberText.normalize(null));
        assertNotEquals(x, y);
        assertEquals(x, NumberText.toDecimalString(" x "));
    }
}
