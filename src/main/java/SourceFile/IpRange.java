/*
 * Parses an IPv4 range string into a 32-bit address and netmask and compares such ranges. Three
 * forms are accepted: "a.b.c.d/bits", "a.b.c.d/m.m.m.m", or a plain dotted address in which '*'
 * octets and omitted trailing octets act as wildcards. The constructor derives the netmask first
 * and the address second, and any syntax error in either step surfaces as an
 * IllegalArgumentException. covers tests whether one range lies inside another, and equals treats
 * two ranges as equal when their masks and masked addresses match.
 */
package SourceFile;

/**
 * Klasse mit Hilfsfunktionen zum Handling von IP-Adressbereichen.
 * Wird ein Adressbereich und ggf. eine Netzmaske angegeben, so wird diese in eine int-Darstellung umgerechnet.
 */
public final class IpRange {
    /**
     * Address packed big-endian with the first octet in the high byte, so a first octet of 128 or
     * more makes the int negative; in the slash form the host bits are already cleared.
     */
    public int address;
    /**
     * Netmask in the same layout; -1 means all 32 bits set (a single host) and 0 matches every
     * address.
     */
    public int netmask;

    public IpRange(String range) {
        int slash;

        if ((slash = range.indexOf('/')) == -1) {
            netmask = parseWildcardMask(range);
            address = parseAddress(range);
        } else if (range.lastIndexOf('/') != slash) {
            throw new IllegalArgumentException("Fehler beim Parsen: " + range);
        } else {
            netmask = parseNetmask(range.substring(slash + 1));
            address = parseAddress(range.substring(0, slash)) & netmask;
        }
    }

    /**
     * Netzmaske auswerten (Punktnotation oder Anzahl der Bits)
     * @param netmask
     * @return netmask
     */
    private static int parseNetmask(String netmask) {
        if (netmask.indexOf('.') != -1) {
            return parseAddress(netmask);
        } else {
            try {
                int width;
                width = Integer.parseInt(netmask);
                if (width < 0 || width > 32) {
                    throw new IllegalArgumentException("Fehler beim Parsen: " + netmask);
                } else if (width == 32) {
                    return -1;
                } else {
                    return ~(-1 >>> width);
                }
            } catch (NumberFormatException e4) {
                // The NumberFormatException is rethrown in the same message format used by the
                // other parse errors.
                throw new IllegalArgumentException("Fehler beim Parsen: " + netmask);
            }
        }
    }

    /**
     * IP-Adresse in einen int-Wert umrechnen; "*" zählt als 0, fehlende Blöcke werden mit 0 aufgefüllt
     */
    private static int parseAddress(String address) {
        int length;
        length = address.length();
        int i;
        i = 0;
        int block;
        block = 0;
        int octetCount;
        octetCount = 0;

        // Each outer pass reads one octet; the inner loop takes up to three digits or a single '*'
        // until a '.' ends the octet.
        while (i < length) {
            int octet;
            octet = 0;
            int digitCount;
            digitCount = 0;
            while (i < length) {
                char c;
                c = address.charAt(i);
                if (c == '.') {
                    // A dot ends the octet only after at least one character and before the fourth
                    // octet; an empty octet or a fifth octet falls through to the exception.
                    if (digitCount != 0 && octetCount < 3) {
                        break;
                    }
                } else if (c == '*' ? digitCount == 0
                        : c >= '0' && c <= '9' && digitCount <= 2 && (octet = (octet * 10) + c - 48) <= 255) {
                    ++i;
                    ++digitCount;
                    continue;
                }
                throw new IllegalArgumentException("Fehler beim Parsen: " + address);
            }

            block = (block << 8) | octet;
            // Skips the dot; at the end of the string this steps past the length and ends the
            // loop, so a trailing dot as in "10." counts as one octet.
            ++i;
            ++octetCount;
        }

        // Missing trailing octets become zero bytes: "192.168" is 0x0000C0A8 and, shifted by 16,
        // becomes 192.168.0.0.
        if (octetCount < 4) {
            block <<= (4 - octetCount) << 3;
        }
        return block;
    }

    /**
     * Netzmaske aus einer Adresse mit Platzhaltern ableiten: Blöcke mit "*" ergeben 0, alle anderen 255
     */
    private static int parseWildcardMask(String address) {
        int length;
        length = address.length();
        int i;
        i = 0;
        int block;
        block = 0;
        int octetCount;
        octetCount = 0;

        while (i < length) {

            int digitCount;
            digitCount = 0;
            int octetMask;
            octetMask = 255;
            while (i < length) {
                char c;
                c = address.charAt(i);
                if (c != '.') {
                    if (c == '*') {
                        if (digitCount == 0) {
                            octetMask = 0;
                            ++i;
                            ++digitCount;
                            continue;
                        }
                    } else if (c >= '0' && c <= '9' && digitCount <= 2) {
                        ++i;
                        ++digitCount;
                        continue;
                    }
                } else if (digitCount != 0 && octetCount < 3) {
                    break;
                }
                throw new IllegalArgumentException("Fehler beim Parsen: " + address);
            }

            block = (block << 8) | octetMask;
            ++i;
            ++octetCount;
        }

        if (octetCount < 4) {
            block <<= (4 - octetCount) << 3;
        }
        return block;
    }

    /**
     * Prüft, ob der eingegeben IP-Bereich innerhalb des vorgegebenen Bereiches liegt
     * @param inner zu prüfender Bereich
     * @return true, falls der Bereich abgedeckt ist
     */
    public final boolean covers(IpRange inner) {
        if ((inner.address & netmask) != address || (inner.netmask & netmask) != netmask) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prüft, ob die zwei Instanzen des Bereiches die gleichen Adresswerte beinhalten
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IpRange) {
            IpRange other;
            other = (IpRange) obj;
            if (netmask != other.netmask || (address & netmask) != (other.address & other.netmask)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
