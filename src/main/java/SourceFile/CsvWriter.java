package SourceFile;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the table of a result report as CSV: a header line with the column labels, one line per
 * result and a total line. Values are put in the quote characters (quotes inside a value are
 * doubled) and separated by the separator; lines end with the line separator given.
 */
final class CsvWriter {
    private final List columns;
    private final String separator;
    private final String quote;
    private final String lineSeparator;
    private final PrintWriter out;
    private final DecimalFormat format = new DecimalFormat("0.00");

    CsvWriter(List columns, String separator, String quote, String lineSeparator, PrintWriter out) {
        this.columns = columns;
        this.separator = separator == null ? ";" : separator;
        this.quote = quote == null ? "" : quote;
        this.lineSeparator = lineSeparator == null ? System.lineSeparator() : lineSeparator;
        this.out = out;
    }

    /** The line with the column labels. */
    void writeHeader() {
        StringBuilder line = new StringBuilder();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            append(line, ((Column) it.next()).getLabel());
        }
        finish(line);
    }

    /** The line of one result; index is its row number. */
    void writeRow(ScoredItem item, int index) {
        StringBuilder line = new StringBuilder();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            append(line, ((Column) it.next()).getText(item, index, format));
        }
        finish(line);
    }

    /** The total line, built by the columns from the result given (null when there is none). */
    void writeTotalRow(ScoredItem item) {
        StringBuilder line = new StringBuilder();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            append(line, item == null ? "" : column.formatValue(item, format));
        }
        finish(line);
    }

    private void append(StringBuilder line, String value) {
        if (line.length() > 0) {
            line.append(separator);
        }
        String text = value == null ? "" : value;
        if (!quote.isEmpty()) {
            text = quote + text.replace(quote, quote + quote) + quote;
        }
        line.append(text);
    }

    private void finish(StringBuilder line) {
        out.print(line);
        out.print(lineSeparator);
    }
}
