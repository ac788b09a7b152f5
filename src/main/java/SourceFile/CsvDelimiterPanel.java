/*
 * Holds one-character text fields for the CSV column delimiter, text delimiter and decimal
 * separator. It adds them with labels and help buttons to a MigPanel, validates them, and stores
 * them in AppPreferences. Newline and tab are shown and stored as backslash-n and backslash-t:
 * escape produces that form and unescape reverses it. The public constructor fills in ';', '"' and
 * the default locale's decimal separator, and load overwrites these with stored values. The char
 * getters assume validate has returned null.
 */
package SourceFile;

import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Auswahlfelder für CSV-Formateinstellungen.
 */
public final class CsvDelimiterPanel {
    /**
     * Default-Dezimaltrennzeichen.
     */
    public static final char DECIMAL_SEPARATOR =
            DecimalFormatSymbols.getInstance(Messages.getDefaultLocale())
                    .getDecimalSeparator();
    public TextField2 columnDelimiterField = UiFactory.createSquareField(5);
    public TextField2 textDelimiterField = UiFactory.createSquareField(5);

    public TextField2 decimalSeparatorField = UiFactory.createSquareField(5);

    public JLabel columnDelimiterLabel;

    public JLabel textDelimiterLabel;

    public JLabel decimalSeparatorLabel;

    /**
     * Konstruktor mit Standardwerten.
     */
    public CsvDelimiterPanel() {
        this(';', '"', DECIMAL_SEPARATOR);
    }

    /**
     * Konstruktor.
     *
     * @param columnDelimiter   Spaltentrennzeichen
     * @param textDelimiter     Textbegrenzer
     * @param decimalSeparator  Dezimaltrennzeichen
     */
    private CsvDelimiterPanel(final char columnDelimiter, final char textDelimiter, final char decimalSeparator) {
        // Escaped so that a tab or newline shows as visible two-character text.
        columnDelimiterField.setText(escape(columnDelimiter));
        textDelimiterField.setText(escape(textDelimiter));
        decimalSeparatorField.setText(escape(decimalSeparator));
    }

    /**
     * Fügt die Felder zu einem Panel hinzu.
     *
     * @param panel Panel
     */
    public final void addToPanel(final MigPanel panel) {
        // Each title button shows its row's label and carries that row's help text.
        final JButton title0 = UiFactory.createNamedButton(
                Messages.getDefaultMessage("csvdelimiter.columndelimiter", new Object[0]),
                Messages.getDefaultMessage("csvdelimiter.columndelimiter.help", new Object[0])
        );
        final JButton title1 = UiFactory.createNamedButton(
                Messages.getDefaultMessage("csvdelimiter.textdelimiter", new Object[0]),
                Messages.getDefaultMessage("csvdelimiter.textdelimiter.help", new Object[0])
        );
        final JButton title2 = UiFactory.createNamedButton(
                Messages.getDefaultMessage("csvdelimiter.decimalseparator", new Object[0]),
                Messages.getDefaultMessage("csvdelimiter.decimalseparator.help", new Object[0])
        );

        columnDelimiterLabel = UiFactory.createLabel(
                Messages.getDefaultMessage("csvdelimiter.columndelimiter", new Object[0]));
        panel.add(columnDelimiterLabel, new CC().alignX("right"));
        // split(2) with spanX puts the field and the following help button into one cell spanning
        // the remaining columns; the button's wrap ends the row.
        panel.add(columnDelimiterField, new CC().alignX("left").split(2).spanX());
        panel.add(title0, new CC().wrap());

        textDelimiterLabel = UiFactory.createLabel(
                Messages.getDefaultMessage("csvdelimiter.textdelimiter", new Object[0]));
        panel.add(textDelimiterLabel, new CC().alignX("right"));
        panel.add(textDelimiterField, new CC().alignX("left").split(2).spanX());
        panel.add(title1, new CC().wrap());

        decimalSeparatorLabel = UiFactory.createLabel(
                Messages.getDefaultMessage("csvdelimiter.decimalseparator", new Object[0]));
        panel.add(decimalSeparatorLabel, new CC().alignX("right"));
        panel.add(decimalSeparatorField, new CC().alignX("left").split(2).spanX());
        panel.add(title2, new CC().wrap());
    }

    /**
     * Überprüft, ob die Einträge gültig sind.
     *
     * @return Fehlermeldung oder {@code null}
     */
    public final String validate() {
        // Example: typing backslash and t gives a tab and passes. An empty field or "ab" has
        // length 0 or 2 and returns the column error.
        String columnDelimiter = unescape(columnDelimiterField.getText());
        if (columnDelimiter.length() != 1) {
            return Messages.getDefaultMessage(
                    "csvdelimiter.er.columndelimiternotlengthone", new Object[0]);
        }
        String textDelimiter = unescape(textDelimiterField.getText());
        if (textDelimiter.length() != 1) {
            return Messages.getDefaultMessage(
                    "csvdelimiter.er.textdelimiternotlengthone", new Object[0]);
        }
        String decimalSeparator = unescape(decimalSeparatorField.getText());
        if (decimalSeparator.length() != 1) {
            return Messages.getDefaultMessage(
                    "csvdelimiter.er.decimalseparatornotlengthone", new Object[0]);
        }
        // The set keeps only distinct strings, so fewer than 3 entries means two symbols are
        // equal. For example ';', ';' and ',' give size 2 and the duplicate message.
        final Set set = new HashSet();
        set.add(columnDelimiter);
        set.add(textDelimiter);
        set.add(decimalSeparator);
        if (set.size() != 3) {
            return Messages.getDefaultMessage("csvdelimiter.er.duplicatesymbol", new Object[0]);
        }
        // null means all three fields hold one distinct character each.
        return null;
    }

    /**
     * Umwandeln,
     * wenn ein String mit Rückwärts-Schrägstrich und zwei Zeichen eingegeben wurde.
     *
     * @param text  Text
     * @return String
     */
    private static String unescape(final String text) {
        // Only the exact two-character inputs backslash-n and backslash-t are converted. A
        // backslash with any other character, or any longer text, comes back unchanged.
        if (text.length() == 2 && text.startsWith("\\")) {
            final char specialChar = text.charAt(1);
            if (specialChar == 'n') {
                return "\n";
            } else if (specialChar == 't') {
                return "\t";
            }
        }
        return text;
    }

    /**
     * Umwandeln, wenn es sich um ein bestimmtes Ersatzzeichen handelt.
     *
     * @param c Zeichen
     * @return String
     */
    private static String escape(final char c) {
        // Inverse of unescape for newline and tab; every other character becomes a one-character
        // string.
        if (c == '\n') {
            return "\\n";
        } else if (c == '\t') {
            return "\\t";
        } else {
            return String.valueOf(c);
        }
    }

    /**
     * Speichert die Einstellungen.
     */
    public final void save() {
        // Each value is read through unescape and charAt(0), then escaped again, so a tab is
        // stored as backslash-t. An empty field makes this throw StringIndexOutOfBoundsException,
        // so validate first.
        AppPreferences.setProperty("user.column_delim", escape(getColumnDelimiter()), false);
        AppPreferences.setProperty("user.text_delim", escape(getTextDelimiter()), false);
        AppPreferences.setProperty("user.dec_sep", escape(getDecimalSeparator2()), false);
        AppPreferences.save();
    }

    /**
     * Lädt die Einstellungen.
     */
    public final void load() {
        // Stored values are already escaped and go into the fields as they are; a missing or empty
        // property keeps the current text.
        final String columnDelimiter = AppPreferences.getProperty("user.column_delim");
        if (columnDelimiter != null && !columnDelimiter.isEmpty()) {
            columnDelimiterField.setText(columnDelimiter);
        }
        final String textDelimiter = AppPreferences.getProperty("user.text_delim");
        if (textDelimiter != null && !textDelimiter.isEmpty()) {
            textDelimiterField.setText(textDelimiter);
        }
        final String decimalSeparator = AppPreferences.getProperty("user.dec_sep");
        if (decimalSeparator != null && !decimalSeparator.isEmpty()) {
            decimalSeparatorField.setText(decimalSeparator);
        }
    }

    public final char getColumnDelimiter() {
        // Only the first character of longer text is used; an empty field throws
        // StringIndexOutOfBoundsException.
        return unescape(columnDelimiterField.getText()).charAt(0);
    }

    public final char getTextDelimiter() {
        return unescape(textDelimiterField.getText()).charAt(0);
    }

    public final char getDecimalSeparator2() {
        return unescape(decimalSeparatorField.getText()).charAt(0);
    }

    public final char getDecimalSeparator() {
        return getDecimalSeparator2();
    }

    /** The column delimiter, under the names the import steps use. */
    public final char getSeparator() {
        return getColumnDelimiter();
    }

    public final char getDelimiter() {
        return getColumnDelimiter();
    }

    /** The text delimiter (quote character). */
    public final char getQuoteChar() {
        return getTextDelimiter();
    }

    /** The error in the input, or null; see validate. */
    public final String getValidationError() {
        return validate();
    }
}
