/*
 * Unit checks for three SDK utilities: TimeFormatter's hours-minutes-seconds-millis text,
 * WeakValueCache dropping entries whose values were garbage collected, and AdException equality,
 * which compares the message within the AdException family but not against a plain Exception.
 */
package com.braleno.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.NoAdAvailableException;

import org.junit.Test;

public class UtilTest {

    @Test
    public void timeFormatterPadsEachFieldButTheHours() {
        // 3723004 ms is 1 h (3600000) + 2 min (120000) + 3 s (3000) + 4 ms; hours get no padding,
        // minutes and seconds two digits, millis three.
        assertEquals("1:02:03.004", TimeFormatter.format(3723004));
        assertEquals("0:00:00.000", TimeFormatter.format(0));
        assertEquals("-0:00:01.500", TimeFormatter.format(-1500));
        // Hours do not wrap at 24, so 30 h stays 30.
        assertEquals("30:00:59.999", TimeFormatter.format(30 * 3600000L + 59999));
    }

    @Test
    public void weakValueCacheForgetsCollectedValues() throws Exception {
        WeakValueCache<Integer, Object> cache = new WeakValueCache<>();
        Object kept = new Object();
        cache.put(1, kept);
        cache.put(2, new Object());
        assertSame(kept, cache.get(1));
        // System.gc is only a request, so this retries up to 50 times, 10 ms apart, until key 2's
        // unreferenced value is gone; kept stays strongly held, so key 1 must survive and size
        // drops to 1.
        for (int i = 0; i < 50 && cache.get(2) != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(cache.get(2));
        assertEquals(1, cache.size());
        assertSame(kept, cache.get(1));
    }

    @Test
    public void adExceptionsAreEqualByMessageOnly() {
        assertEquals(new NoAdAvailableException(), new AdException("No ad available"));
        assertEquals(new AdException(), new AdDisplayException(null));
        assertNotEquals(new AdException("a"), new AdException("b"));
        assertNotEquals(new AdException(), new AdException("a"));
        assertNotEquals(new AdException("a"), new Exception("a"));
    }
}
