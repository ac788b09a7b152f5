package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads lists of whole numbers written as text, e.g. "0, 2, 4" or "0;2;4".
 */
final class IntListParser {

    private IntListParser() {
    }

    /**
     * The numbers of the text, separated by commas, semicolons or blanks; entries that are not
     * whole numbers are skipped. Null or blank text gives an empty list.
     */
    static List parseIntList(String text) {
        List result = new ArrayList();
        if (text == null) {
            return result;
        }
        StringTokenizer st = new StringTokenizer(text, ",; \t\n");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            try {
                result.add(Integer.valueOf(token));
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        return result;
    }
}
