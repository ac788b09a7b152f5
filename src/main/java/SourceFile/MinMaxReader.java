/*
 * A DataFileReader strategy that reads a number question's range from two consecutive lines of the
 * form "Label: value". The first line gives the minimum and the second gives the maximum, returned
 * as x and y of a Point.
 */
package SourceFile;

import java.awt.Point;
import java.io.BufferedReader;

/** Strategy for DataFileReader */
public final class MinMaxReader extends DataFileReader {

    @Override
    final Point readMinMax(Question4 Q, BufferedReader in) {
        int[] minmax;
        String line;

        try {
            // read min and max lines
            // e.g.:
            // --> "Min: 1", "Max: 10"
            line = in.readLine();
            logger.debug("readNumberMinMax V2, line: " + line);

            minmax = new int[2];
            // The value starts two characters after the colon. For "Min: 1", indexOf(':') is 3, so
            // substring(5) is "1". A non-integer value throws NumberFormatException, and a missing
            // line (null) throws NullPointerException.
            minmax[0] = Integer.parseInt(line.substring(line.indexOf(':')+2, line.length()));

            line = in.readLine();
            logger.debug("readNumberMinMax V2, line: " + line);
            minmax[1] = Integer.parseInt(line.substring(line.indexOf(':') + 2, line.length()));

        } catch (Throwable ex) {
            // Any failure, including a checked IOException from readLine, leaves here unchanged
            // without being declared or wrapped.
            throw rethrowUnchecked(ex);
        }

        return new Point(minmax[0], minmax[1]);
    }

    /** rethrows any exception unchanged without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so this throws the original object. The declared return value is never
        // produced; it only lets callers write "throw".
        throw (T) thrown;
    }

}
