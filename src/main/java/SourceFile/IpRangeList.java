/*
 * Builds a list of IpRange objects from a comma-separated configuration string, trimming each
 * entry, skipping blank ones and silently dropping any entry that fails to parse.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Liste mit beliebigen IP-Bereichen.
 */
public final class IpRangeList {
    public List ranges;

    public IpRangeList(String config) {
        ranges = new LinkedList();
        StringTokenizer st;
        for (st = new StringTokenizer(config, ","); st.hasMoreTokens(); )  {
            String part;
            part = st.nextToken();
            if (part.trim().length() > 0) {
                String candidate;
                candidate = part.trim();
                IpRange range;
                try {
                    range = new IpRange(candidate);
                    if (!ranges.contains(range)) {
                        ranges.add(range);
                    }
                } catch (IllegalArgumentException e1) {
                    // ungültige Einträge werden übergangen
                    continue;
                }
            }
        }
    }
}
