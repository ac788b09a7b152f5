/*
 * Writes the contents of table to file as CSV, in the encoding named by the preference
 * tableview.export_csv_encoding. Each cell goes through its column's renderer from columnFormatSet
 * when there is one, otherwise through a fixed conversion, and is then quoted if needed. The
 * caller must set file, table and columnFormatSet before execute; quote, separator and
 * formatSymbols can be changed beforehand.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Exportiert den Inhalt einer JTable in eine CSV-Datei.
 * Die Kopfzeile entält die Beschriftungen der Datenspalten, alle weiteren Zeilen enthalten ein Datum pro Spalte.
 * Werte, die " oder das Trennzeichen enthalten, werden in " eingeschlossen, darin vorkommende " werden verdoppelt dargestellt.
 *
 */
public class TableCsvExport extends BackgroundTask
{

    private static final Logger LOG = Logger.getLogger(TableCsvExport.class);

    public File file;
    public String quote = "\"";
    public String separator = ";";
    /**
     * Decimal symbols come from the default locale of Messages and are applied to decimalFormat at
     * the start of each execute.
     */
    public DecimalFormatSymbols formatSymbols = DecimalFormatSymbols.getInstance(Messages.getDefaultLocale());
    private DecimalFormat decimalFormat = new DecimalFormat();
    private int counter;
    public JTable table;
    public ColumnTableModel columnFormatSet;

    public TableCsvExport()
    {
    }

    @Override
    public void execute()
    {
        // With grouping off and a comma as decimal separator, 1234.5 is written as 1234,5 rather
        // than 1.234,5.
        decimalFormat.setDecimalFormatSymbols(formatSymbols);
        decimalFormat.setGroupingUsed(false);
        final PrintWriter writer;
        try
        {
            Encoding encoding = Encoding.forName(AppPreferences.getProperty("tableview.export_csv_encoding"));
            writer = new PrintWriter(file, encoding.charsetName);
        }
        catch (IOException ex)
        {
            LOG.error("writing table csv", ex);
            // If the file cannot be opened, the task stops before anything is written.
            throw new InstitutionLoadException("Konnte Datei nicht schreiben.", ex);
        }
        fireProgress(1, "Tabellenexport", "Exportiere Tabelle");
        counter = 0;
        StringBuffer line = new StringBuffer();
        int cols = table.getColumnCount();
        for (int i = 0; i < cols; i++)
        {
            // The header columns report into the range 2 to 5 and the data cells into 6 to 98,
            // each passed with the current position and the total count.
            fireProgress(i, cols, 2, 5, "Tabellenexport", "Speichere Spaltennamen");
            if (i > 0)
            {
                line.append(separator);
            }
            // Column names are written without quoting.
            line.append(table.getColumnName(i));
        }
        writer.println(line.toString());
        int rows = table.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            line = new StringBuffer();
            for (int j = 0; j < cols; j++)
            {
                // Positions count cells row by row, e.g. with 3 columns the cell in row 2, column
                // 1 is step 7 of rows times 3.
                fireProgress(i * cols + j, rows * cols, 6, 98, "Tabellenexport", "Speichere Daten");
                if (j > 0)
                {
                    line.append(separator);
                }
                Object value = table.getValueAt(i, j);
                String valueStr;
                CellRenderer renderer = columnFormatSet.getRenderer(j);
                if (renderer != null)
                {
                    valueStr = renderer.describe(value);
                }
                else
                {
                    if (value == null)
                    {
                        valueStr = "";
                    }
                    else if ((value instanceof Double || value instanceof Float)
                             && (((value instanceof Double)
                                      && (Double.isNaN(((Double) value).doubleValue())
                                                 || Double.isInfinite(((Double) value).doubleValue())))
                                 || ((value instanceof Float)
                                        && (Float.isNaN(((Float) value).floatValue())
                                                   || Float.isInfinite(((Float) value).floatValue())))))
                    {
                        valueStr = "";
                    }
                    else if (value instanceof Double || value instanceof Float)
                    {
                        valueStr = decimalFormat.format(value);
                    }
                    else
                    {
                        valueStr = value.toString();
                    }
                }
                // A value containing the quote or the separator is wrapped in quotes with its own
                // quotes doubled, so a"b;c becomes "a""b;c".
                if (valueStr.contains(quote) || valueStr.contains(separator))
                {
                    valueStr = Stuff.replace(valueStr, quote, quote + quote);
                    valueStr = quote + valueStr + quote;
                }
                line.append(valueStr);
            }
            writer.println(line.toString());
        }
        writer.close();
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public String getName()
    {
        return "Tabelle exportieren";
    }
}
