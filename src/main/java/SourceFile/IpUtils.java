package SourceFile;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Checks client addresses against configured IPv4 ranges.
 */
final class IpUtils {

    private static final Logger log = Logger.getLogger(IpUtils.class);

    private IpUtils() {
    }

    /**
     * Whether the address lies in one of the ranges. An address that is not an IPv4 address
     * (e.g. IPv6) or cannot be read is not contained.
     */
    static boolean contains(IpRangeList list, String address) {
        if (list == null || address == null || address.indexOf(':') != -1) {
            return false;
        }
        IpRange host;
        try {
            host = new IpRange(address.trim() + "/32");
        } catch (IllegalArgumentException e) {
            log.debug("not an IPv4 address: " + address);
            return false;
        }
        for (Iterator it = list.ranges.iterator(); it.hasNext();) {
            if (((IpRange) it.next()).covers(host)) {
                return true;
            }
        }
        return false;
    }
}
