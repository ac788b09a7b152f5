/*
 * Checks how IpRange reads prefix, wildcard and dotted-mask forms, which ranges contain which, and
 * which inputs it refuses.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Address ranges that the web access rules are written in. */
class IpRangeTest {

    @Test
    void prefixWildcardAndDottedMasksCoverTheirHosts() {
        IpRange net = new IpRange("10.1.0.0/16");
        assertTrue(net.covers(new IpRange("10.1.2.3")));
        assertFalse(net.covers(new IpRange("10.2.0.1")));
        assertTrue(new IpRange("192.168.*.*").covers(new IpRange("192.168.5.7")));
        assertEquals(net, new IpRange("10.1.77.1/255.255.0.0"));
        assertFalse(new IpRange("10.1.2.3").covers(net));
    }

    @Test
    void malformedRangesAreRefused() {
        // Refused in turn: a prefix longer than 32 bits, a second slash, and an octet above 255.
        assertThrows(IllegalArgumentException.class, () -> new IpRange("10.0.0.0/33"));
        assertThrows(IllegalArgumentException.class, () -> new IpRange("10.0.0.0/8/8"));
        assertThrows(IllegalArgumentException.class, () -> new IpRange("10.256.0.1"));
    }
}
