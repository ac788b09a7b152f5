/*
 * A DataFileReader strategy that takes a question's range from one answer line parsed into an
 * option list. The first and last option values become the minimum and maximum. A trailing
 * standard reject option is removed first and marks the question as required.
 */
package SourceFile;

import java.awt.Point;
import java.io.BufferedReader;

/** Strategy for DataFileReader */
public final class NumberPairReader extends DataFileReader {

    @Override
    final Point readMinMax(Question4 Q, BufferedReader in) {
        int[] values;
        String line;
        try {
            line = in.readLine();
            logger.debug(line);

            // parse result line
            OptionList answer = parseLine(line, in);
            // check for standard reject (-99)
            if (answer.labels.lastElement().equals("reject")
                    && ((Integer) answer.values.lastElement()).intValue() == -99) {
                Q.makeRequired();
                answer.labels.removeElementAt(answer.labels.size() - 1);
                answer.values.removeElementAt(answer.values.size() - 1);
            }
            // For example, values 1, 2, 3, 4, 5 followed by the reject entry -99 give Point(1, 5).
            // Non-Integer values would fail the cast and be rethrown.
            values = new int[]{(Integer) answer.values.firstElement(), (Integer) answer.values.lastElement()};

        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }

        return new Point(values[0], values[1]);
    }

    @Override
    final int getLastIndex(Question4 Q) { return Q.displayOrder - 1; }

    /** rethrows any exception unchanged without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the original exception object is thrown unchanged and undeclared.
        throw (T) thrown;
    }

}
