/*
 * Turns CSV lines into records by giving each split field to the column at the same index, and
 * collects accepted records and error messages separately. It can also render both as an HTML
 * preview. execute clears imported before calling the superclass. parseLine adds every record it
 * creates to imported, whatever the outcome, and hands that list to each column's buildValue along
 * with the record.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class ImportTask extends AbstractCsvImporter {
    public List imported = new Vector();
    public List columns;
    private static final Logger LOG = Logger.getLogger(ImportTask.class);

    @Override
    public void execute() {
        imported.clear();
        super.execute();
    }

    @Override
    protected void parseLine(String line, List accepted, List errors) {
        String[] values = Stuff.splitLine(line, this.separator, this.quoteChar);
        boolean hasData = false;
        Object record = this.createRecord();
        // The record is added before validation, so rejected lines also leave their record in
        // imported.
        this.imported.add(record);
        String error = null;

        // Column i always reads field i, hidden columns included: with columns A visible, B hidden
        // and C visible, and a line split into "x" and "y", A gets "x", B is skipped and C gets
        // null.
        for(int i = 0; i < this.columns.size(); ++i) {
            AbstractExportField field;
            if ((field = (AbstractExportField)this.columns.get(i)).isVisible()) {
                String value = null;
                if (i < values.length) {
                    value = values[i];
                    // hasData becomes true once any visible column has a field in range, even an
                    // empty one.
                    hasData = true;
                }

                // A non-null return is an error message, and the first one stops the line; null
                // means no error.
                if ((value = field.buildValue(value, record, this.imported)) != null) {
                    error = value;
                    break;
                }
            }
        }

        if (error == null) {
            if (hasData) {
                accepted.add(record);
            } else {
                errors.add(Messages.getDefaultMessage("importfile.err.no.data.for.import") + " - " + line);
            }
        } else {
            errors.add(error + " - " + line);
        }

    }

    /**
     * The record that the columns fill, one per line. Importers that parse their lines themselves
     * (overriding parseLine) need none.
     */
    protected Object createRecord() {
        throw new IllegalStateException(getClass().getName() + " parses its own lines and creates no column records");
    }

    /**
     * The error section comes before the table, and each is left out when its list is empty, so
     * two empty lists give just "<html></html>".
     */
    public final String buildPreviewHtml(List fields) {
        StringBuffer html = new StringBuffer();
        html.append("<html>");
        Vector rows;
        if (!(rows = this.getErrorRows()).isEmpty()) {
            html.append("<h3>");
            html.append(Messages.getDefaultMessage("importfile.err.lines") + ":");
            html.append("</h3>");

            Iterator errorIterator = rows.iterator();

            while(errorIterator.hasNext()) {
                String errorLine = (String)errorIterator.next();
                html.append(Stuff.escapeHtml(errorLine));
                html.append("<br/>");
            }
        }

        if (!(rows = this.getRows()).isEmpty()) {
            html.append("<h3>");
            html.append(Messages.getDefaultMessage("importfile.it.will.import") + ":");
            html.append("</h3>");
            html.append("<table border=\"1\">");
            appendHeaderRow(fields, html);
            Iterator rowIterator = rows.iterator();

            while(rowIterator.hasNext()) {
                Object row = rowIterator.next();
                appendRow(row, fields, html);
            }

            html.append("</table>");
        }

        html.append("</html>");
        return html.toString();
    }

    private static void appendRow(Object record, List fields, StringBuffer html) {
        html.append("<tr>");
        Iterator iterator = fields.iterator();

        while(iterator.hasNext()) {
            AbstractExportField field;
            if ((field = (AbstractExportField)iterator.next()).isVisible()) {
                String cell;
                // Blank cells are filled with five non-breaking spaces; any other text is
                // HTML-escaped.
                if (Stuff.isBlank(cell = field.toDisplayString(record), true)) {
                    cell = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                } else {
                    cell = Stuff.escapeHtml(cell);
                }

                html.append("<td>" + cell + "</td>");
            }
        }

        html.append("</tr>");
    }

    /**
     * Header cells use the same order and visibility test as appendRow, so the headers line up
     * with the data cells.
     */
    private static void appendHeaderRow(List fields, StringBuffer html) {
        html.append("<tr>");

        AbstractExportField field;
        Iterator iterator = fields.iterator();

        while(iterator.hasNext()) {
            if ((field = (AbstractExportField)iterator.next()).isVisible()) {
                html.append("<th>");
                html.append(field.key());
                html.append("</th>");
            }
        }

        html.append("</tr>");
    }
}
