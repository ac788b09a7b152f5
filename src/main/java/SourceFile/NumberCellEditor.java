/*
 * Edits numeric table cells in a formatted text field using the default locale's number format
 * with at most the given number of fraction digits. Number values get the formatter and right
 * alignment; other values stay plain text. On commit, the whole text must parse in that locale: it
 * comes back as a Double, blank text gives null, and stopCellEditing keeps the editor open while
 * parsing fails.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public final class NumberCellEditor extends DefaultCellEditor {

    public NumberCellEditor(int digits) {
        super(new JFormattedTextField());
        NumberFormat format = NumberFormat.getInstance(Messages.getDefaultLocale());
        format.setMaximumFractionDigits(digits);
        // With zero minimum integer digits, 0.5 is shown as ".5" rather than "0.5".
        format.setMinimumIntegerDigits(0);
        formatter = new DefaultFormatterFactory(new NumberFormatter(format));
    }

    @Override
    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JFormattedTextField c = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Only Number values switch the field to the number formatter.
        if (value instanceof Number) {
            c.setFormatterFactory(formatter);
            c.setHorizontalAlignment(SwingConstants.RIGHT);
            c.setValue(value);
        }
        return c;
    }

    @Override
    public final Object getCellEditorValue() {
        // The plain DefaultCellEditor value is the field's text, hence the String cast.
        final String s = (String) super.getCellEditorValue();
        if (Stuff.isEmpty(s, true)) {
            return null;
        }
        try {
            ParsePosition p = new ParsePosition(0);
            Number n = NumberFormat.getInstance(Messages.getDefaultLocale()).parse(s, p);
            // parse stops at the first character it can't use. Checking that the index reached the
            // end rejects "12abc", which would otherwise yield 12.
            if (p.getIndex() != s.length()) {
                throw new ParseException("parsing incomplete", p.getIndex());
            }
            // Integers also come back as Double, so "3" becomes 3.0.
            return n.doubleValue();
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final boolean stopCellEditing() {
        try {
            // Called only to validate. A parse failure arrives as a RuntimeException, and
            // returning false keeps the cell in edit mode.
            getCellEditorValue();
            return super.stopCellEditing();
        } catch (final RuntimeException ex) {
            return false;
        }
    }
    private DefaultFormatterFactory formatter;
}
