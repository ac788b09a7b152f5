/*
 * Reads a delimited text file line by line as a background task and passes each line to the
 * subclass parser, which sorts it into good rows or error rows. A header line, when expected, goes
 * to onHeaderLine first. Unless quick read is set, every good row is then handed to importRow.
 * Progress is reported in two phases: reading spans 0 to 50 (0 to 99 in quick read) and importing
 * spans 51 to 99. Subclasses can add de-duplicated messages to lineErrors through
 * addTruncatedError.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.log4j.Logger;

public abstract class AbstractCsvImporter extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(AbstractCsvImporter.class);
    protected File file;
    /**
     * Good parsed rows, filled by parseLine during execute and cleared at the start of each run;
     * after a quick read they are available through getRows without having been imported.
     */
    protected Vector rows = new Vector();
    private Vector errorRows = new Vector();
    protected Vector lineErrors = new Vector();
    /**
     * When true, execute only parses the file and skips importRow, so the reading phase gets the
     * whole progress range up to 99.
     */
    private boolean quickRead;
    public char separator = ';';
    public char quoteChar = '"';
    public Encoding encoding;
    public boolean hasHeader;
    protected boolean skipComments = true;
    /**
     * Lines starting with this prefix are skipped only while skipComments is true; the header line
     * is consumed before this check and is never tested against it.
     */
    private String commentPrefix = "#";

    {
        // Default charset for decoding the file; callers may replace it before execute runs.
        this.encoding = Encoding.UTF_8;
    }

    public final Vector getRows() {
        return this.rows;
    }

    public Vector getErrorRows() {
        return errorRows;
    }

    public final Vector getLineErrors() {
        return this.lineErrors;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final void setQuickRead(boolean quickRead) {
        this.quickRead = quickRead;
    }

    @Override
    public void execute() {
        // All three result lists are cleared so that running the same importer again does not mix
        // in results of an earlier run.
        this.rows.clear();
        this.errorRows.clear();
        this.lineErrors.clear();
        // Upper bound of the reading phase: 0..99 with quick read, otherwise 0..50, leaving 51..99
        // for importing.
        int firstProgressLevel = this.quickRead ? 99 : 50;
        BufferedReader br = null;

        try {
            long fileLength = this.file.length();
            // BOMInputStream strips a leading UTF-8 byte order mark so it does not end up in the
            // first field; the remaining bytes are decoded with the chosen encoding.
            br = new BufferedReader(new InputStreamReader(new BOMInputStream(new FileInputStream(this.file), ByteOrderMark.UTF_8), this.encoding.charset));

            String line = br.readLine();
            int lines = 1;
            int charCount = 0;
            // An empty file leaves line null, so both the header handling and the loop are skipped
            // and no rows result.
            if (this.hasHeader && line != null) {
                charCount += line.length();
                this.onHeaderLine(line);
                line = br.readLine();
                ++lines;
            }

            while(line != null) {
                charCount += line.length();
                // Progress compares characters read with the file length in bytes and fires when
                // the number of collected rows is a multiple of ten, for example at 0, 10 and 20
                // rows.
                if ((this.rows.size() + this.errorRows.size()) % 10 == 0) {
                    this.fireProgress(charCount, fileLength, 0, firstProgressLevel, this.getItemName(), this.getItemName());
                }

                boolean skipLine = this.skipComments && line.startsWith(this.commentPrefix);
                if (!skipLine) {
                    this.parseLine(line, this.rows, this.errorRows);
                }

                line = br.readLine();
                ++lines;
            }

            logger.debug(lines + " lines read");
        } catch (IOException ioe) {
            logger.warn("Read error:" + ioe.getMessage());
            // Read failures become a CatalogException with a localized prefix; the finally block
            // still closes the reader.
            throw new CatalogException(Messages.getDefaultMessage("importcvs.err.could.not.read.file", new Object[0]) + ioe.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error("While closing BufferedReader", e);
                }
            }

        }

        logger.debug(this.rows.size() + " lines read.");
        logger.debug(this.errorRows.size() + " lines with errors.");
        if (!this.quickRead) {
            for(int i = 0; i < this.rows.size(); ++i) {
                // The import phase reports progress on every tenth row; for example, 100 rows fire
                // at 0, 10, … 90, mapped into firstProgressLevel + 1 up to 99.
                if (i % 10 == 0) {
                    this.fireProgress(i, this.rows.size(), firstProgressLevel + 1, 99, this.getTaskName(), this.getTaskName());
                }

                this.importRow(this.rows.elementAt(i));
            }
        }

        // The info message is posted after both phases, and also after a quick read.
        MessageBus.reportInfo(Messages.getDefaultMessage("importcvs.it.successfull.read", new Object[0]));
    }

    /**
     * Hook called once with the raw header line before any data line; the default ignores it.
     */
    protected void onHeaderLine(String headerLine) {
    }

    protected abstract String getTaskName();

    protected abstract String getItemName();

    /**
     * Implementations split the line and add the result to rows or to errorRows; entries added to
     * errorRows are what getErrorCount reports.
     */
    protected abstract void parseLine(String line, List rows, List errorRows);

    protected abstract void importRow(Object row) throws DetailedException2;

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Builds a localized message from the line, value and column name; an identical message is
     * stored only once, so lineErrors holds no duplicates.
     */
    protected final void addTruncatedError(String line, String value, String columnName) {
        String s = Messages.getDefaultMessage("importcvs.it.line.truncated", new Object[]{line, value, columnName});
        if (!this.lineErrors.contains(s)) {
            this.lineErrors.add(s);
        }

    }

    public String getHint() {
        return null;
    }

    public int getErrorCount() {
        return this.errorRows.size();
    }
}
