/*
 * Shows the outcome of an e-mail address import: the lines read successfully and the rejected
 * lines, each in its own read-only, scrollable text area under a heading. The constructor stores
 * both vectors before buildLayout because createContent reads them while the layout is built.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class EmailImportResultDialog extends ZensusDialog {

    private Vector validLines;
    private Vector invalidLines;

    public EmailImportResultDialog(Vector validLines, Vector invalidLines) {
        // title is a static compile-time constant, so it already holds its value when it is passed
        // to the superclass constructor.
        super(title);
        this.validLines = validLines;
        this.invalidLines = invalidLines;
        buildLayout();
    }

    public final boolean validate3() {
        return true;
    }

    public final void beforeShow() {
    }

    public final String getName() {
        return super.getName();
    }

    public final JComponent createContent() {
        JScrollPane mainPane = createTextPane(validLines);
        JScrollPane failedPane = createTextPane(invalidLines);
        Box vbox = Box.createVerticalBox();
        vbox.add(new JLabel("Erfolgreich gelesene Adressen:"));
        vbox.add(mainPane);
        vbox.add(new JLabel("Fehlerhafte Zeilen:"));
        vbox.add(failedPane);
        return vbox;
    }

    /**
     * Appends a newline after each entry, so a vector of "a" and "b" yields "a\nb\n" and an empty
     * vector leaves the area blank. Every entry must be a String, or the cast throws
     * ClassCastException.
     */
    private static JScrollPane createTextPane(Vector list) {
        JTextArea field = new JTextArea(10, 60);
        JScrollPane result = UiFactory.createScrollPane(field);
        result.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        result.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        field.setEditable(false);

        StringBuffer value = new StringBuffer();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            value.append((String) iter.next()).append("\n");
        }
        field.setText(value.toString());
        return result;
    }

    public final String getDialogTitle() {
        return title;
    }

    private static final String title = "Import von E-Mail-Adressen";
}
