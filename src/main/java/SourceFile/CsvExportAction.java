/*
 * Base for CSV exports: subclasses supply the headers, the row count and each row, and execute
 * writes them to outputFile in the charset from Encoding.getInstance(). The header line is
 * prefixed with "#", and each field is escaped with the current delimiter and quote.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public abstract class CsvExportAction extends BackgroundTask {
    public File outputFile;
    private String delimiter = ";";
    private String quote = "\"";

    @Override
    public void execute() {
        PrintWriter headers = null;

        try {
            // The writer is closed in finally, even if a subclass method throws. Only opening the
            // file can raise IOException here, because PrintWriter does not throw on writes; that
            // exception is rethrown as CatalogException.
            headers = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile),
                    Encoding.getInstance().charset));
            String[] headerRow = this.getHeaders();
            headers.print("#");
            this.writeRow(headerRow, headers);

            int rowCount = this.getRowCount();

            for(int i = 0; i < rowCount; ++i) {
                this.writeRow(this.getRow(i), headers);
                // Progress is reported only on rows 0, 10, 20 and so on.
                if (i % 10 == 0) {
                    this.fireProgress(i, rowCount, this.getName(), "Exportiere...");
                }
            }

        } catch (IOException e) {
            throw new CatalogException("Fehler beim Export", e);
        } finally {
            if (headers != null) {
                headers.close();
            }
        }
    }

    @Override
    public abstract String getName();

    protected abstract String[] getHeaders();

    protected abstract int getRowCount();

    protected abstract String[] getRow(int index);

    /**
     * Each field, the last one included, is followed by the delimiter, and null becomes an empty
     * string: {"a", null} writes escaped "a", ";", escaped "", ";" and then "\n".
     */
    private void writeRow(String[] values, PrintWriter writer) {
        for(int i = 0; i < values.length; ++i) {
            String value;
            if ((value = values[i]) == null)
                value = "";

            writer.print(Stuff.escapeField(this.delimiter, this.quote, value));
            writer.print(this.delimiter);
        }

        writer.print("\n");
    }

    /**
     * The change affects only later execute calls, and escapeField also receives the new
     * delimiter.
     */
    public final void setDelimiter(char delimiter) {
        this.delimiter = String.valueOf(delimiter);
    }

    public final void setQuote(char quote) {
        this.quote = String.valueOf(quote);
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
