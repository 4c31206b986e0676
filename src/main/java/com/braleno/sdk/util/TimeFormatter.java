/*
 * Formats a millisecond duration as H:MM:SS.mmm with unpadded hours and a leading minus for
 * negatives, e.g. 3723004 gives "1:02:03.004" and -1500 gives "-0:00:01.500".
 */
package com.braleno.sdk.util;

public class TimeFormatter {

    public static String format(long millis) {
        StringBuilder sb = new StringBuilder(20);
        String prefix = "";
        if (millis < 0) {
            prefix = "-";
            millis = Math.abs(millis);
        }
        appendPadded(sb, prefix, 0, millis / 60 / 60 / 1000);
        appendPadded(sb, ":", 2, millis % 3600000 / 60000);
        appendPadded(sb, ":", 2, millis % 60000 / 1000);
        appendPadded(sb, ".", 3, millis % 1000);
        return sb.toString();
    }

    /**
     * Pads value with zeros to field digits, dropping one pad per extra digit: field 3 with value
     * 4 gives "004", and value 45 gives "045".
     */
    private static void appendPadded(StringBuilder sb, String prefix, int field, long value) {
        sb.append(prefix);
        if (field > 1) {
            int n = field - 1;
            long rest = value;
            while (rest > 9 && n > 0) {
                n--;
                rest /= 10;
            }
            while (n-- > 0) {
                sb.append('0');
            }
        }
        sb.append(value);
    }
}
