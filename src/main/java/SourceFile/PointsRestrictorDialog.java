package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.text.ParseException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog for entering the points a restriction allows.
 *
 */
final class PointsRestrictorDialog extends AbstractDialog {

    /** TextArea to enter the points. */
    JTextArea textArea = new JTextArea(6, 20);

    /** The model. */
    final PointsRestrictor model;

    /**
     * Ctor.
     *
     * @param pointsRestrictor the underlying model the PointsRestrictor
     * @param heading heading to use
     */
    PointsRestrictorDialog(final PointsRestrictor pointsRestrictor, final String heading) {
        // The model is assigned before buildLayout runs, so any layout code that reads it finds it
        // already set.
        super(heading, AppFrames.getMainFrame());
        model = pointsRestrictor;
        buildLayout();
    }

    /**
     * Validates the entered points and shows the error message if they are not acceptable.
     *
     * @return true upon success; false upon failure
     */
    @Override
    public final boolean validate3() {
        String errormessage = null;
        // A null message means the points were accepted. Otherwise the message is shown and false
        // is returned.
        if ((errormessage = checkRestriction()) == null) {
            return true;
        }
        DialogUtils.showMessage(errormessage);
        return false;
    }

    /**
     * Builds the content panel of the dialog.
     *
     * @return a panel
     */
    @Override
    public final JComponent createContent() {

        // insert all button
        final JButton insertAll = new JButton(Messages.getDefaultMessage("pointsrestrictor.bt.insertall"));
        insertAll.addActionListener(new InsertAllListener(this));

        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill().
                                                                wrapAfter(1));
        panel.add(insertAll, new CC().pushX());

        panel.add(new JLabel(Messages.getDefaultMessage("pointsrestrictor.la.restrict")));
        if (model.message != null) {
            panel.add(new JLabel(model.message));
        }
        panel.add(DialogUtils.createScrollPaneFor(textArea), new CC().grow().push().minHeight("150"));
        return panel;
    }

    /**
     * Tells whether the content panel shall be scrollable.
     *
     * @return always false
     */
    @Override
    public final boolean isScrollable() {
        return false;
    }

    /**
     * Prepare textarea: set points.
     */
    @Override
    public final void beforeShow() {
        textArea.setText("");
        // The unchecked cast expects model.selected to hold only Integers. Each one is written on
        // its own line, which is the format parsePoints reads back.
        for (int point : (List<Integer>) model.selected) {
            try {
                textArea.append(this.model.format.valueToString(point));
                textArea.append("\n");
            } catch (ParseException e) {
                // A value the formatter rejects is logged and left out of the text instead of
                // ending the whole fill.
                PointsRestrictor.logger.error("Ignoriere ungültigen Wert für Teilpunktzahl:" + point);
            }

        }
        DialogUtils.scrollToTop(textArea);
    }

    /**
     * Parses all points the user has entered into textArea. Returns a set of Integer containing the parsed
     * points.
     *
     * @return a Set
     * @throws ParseException upon parse error
     */
    final Set parsePoints() throws ParseException {
        Integer point = 0;
        // The TreeSet merges duplicate values and keeps them in natural order, so "2 2 1" yields
        // two entries.
        Set retval = new TreeSet();
        for (String line : textArea.getText().split("\n")) {
            // Every dot becomes a comma before parsing, so "2.5" and "2,5" reach the formatter as
            // the same text.
            String points = line.replaceAll("\\.", ",");
            // this style allows multiple points on one line
            for (String token : points.split("\\s+")) {
                // An empty line or leading whitespace produces an empty token, which stringToValue
                // turns into 0.
                try {
                    point = (Integer) this.model.format.stringToValue(token);
                } catch (java.lang.NumberFormatException e) {
                    // This is rethrown as ParseException so that checkRestriction's single catch
                    // turns it into the message shown to the user.
                    throw new ParseException(e.getMessage(), 0);
                }
                retval.add(point);
            }
        }
        return retval;
    }

    /**
     * Parses the entered points and lets the model validate them.
     *
     * @return NULL if the points are acceptable; else a String explaining why they are not
     */
    private String checkRestriction() {
        try {
            final Set points = parsePoints();
            final String retval;
            // The model's own message is passed on unchanged.
            if ((retval = model.validateSelection(points)) == null) {
                return null;
            }
            return retval;
        } catch (ParseException pe) {
            return pe.getMessage();
        }
    }
}
