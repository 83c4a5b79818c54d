/*
 * Normalises a fill-in answer into text that BigDecimal accepts: numeric input, after width and
 * separator cleanup, becomes its plain decimal form, and anything else becomes the unsigned
 * integer of its UTF-8 bytes.
 */
package com.renvenia.lib.common.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * 把填空题答案文字变成new BigDecimal(...)能解析的文字, 供同组答案排序比较.
 * 数字文字: 去掉首尾空白、全角转半角、去掉千分位逗号和中间空格, 如"１，２００．５０" -> "1200.50".
 * 其他文字(如单词): 按其UTF-8字节换成一个非负整数, 不同文字得到不同的数, 相同文字得到相同的数,
 * 所以两边排序后顺序一致; null和空串为"0".
 */
public class NumberText {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String toDecimalString(String text) {
        if (text == null) {
            return "0";
        }
        String trimmed = toHalfWidth(text).trim();
        // Only ASCII commas and spaces are removed, after toHalfWidth has already turned the
        // full-width ones into them.
        String number = trimmed.replace(",", "").replace(" ", "");
        try {
            // toPlainString avoids exponent form, so "1e3" comes back as "1000".
            return new BigDecimal(number).toPlainString();
        } catch (NumberFormatException e) {
            // Uses the trimmed text with its commas kept; signum 1 keeps the value non-negative,
            // e.g. "ab" is bytes 0x61 0x62, which gives 24930.
            return new BigInteger(1, trimmed.getBytes(UTF_8)).toString();
        }
    }

    private static String toHalfWidth(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u3000') {
                c = ' ';
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                // The full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII 0x21 to 0x7E, so
                // '１' (U+FF11) becomes '1' (U+0031).
                c = (char) (c - 0xFEE0);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
