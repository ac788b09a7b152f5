package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Description of a field: label item + input item locations.
 *
 */
final class LabeledField {
    /**
     * The input label.
     */
    private JLabel label;
    /**
     * The input text field.
     */
    TextField2 input;
    /**
     * CC for label.
     */
    private CC labelConstraints = new CC();
    /**
     * CC for input.
     */
    private CC inputConstraints = new CC();
    /**
     * Currently shown?
     */
    boolean shown;

    /**
     * Creates a labelled input field.
     *
     * @param label Label text
     * @param maxLabel Unused
     * @param maxInput Maximal input text length
     * @param owner Refresh requester
     */
    public LabeledField(String label, int maxLabel, int maxInput, Refreshable owner) {
        // maxLabel is not used. The input is always created with width argument 20.
        this.label = new JLabel(label);
        input = UiFactory.createField(20, maxInput, owner);
    }

    /**
     * Sets the text for input textfield.
     *
     * @param txt Text (may be null)
     */
    public final void setInputText(String txt) {
        input.setText(txt);
    }

    /**
     * Re-layouts the textfield to the given cell and updates visibility.
     *
     * @param shown Shown?
     * @param row Row
     * @param two Rows per column
     * @param dry Indicates dry run
     * @return Next row number
     */
    public final int layoutAt(boolean shown, int row, int two, boolean dry) {
        // The shown state is recorded even on a dry run, because getHint reads it.
        this.shown = shown;
        if (!dry) {
            label.setVisible(shown);
            input.setVisible(shown);
        }
        if (shown) {
            int col = 0;
            int cellRow = row;
            // Rows at or past the per-column count move to columns 2 and 3, shifted back by that
            // count. For example, with 7 rows per column, row 9 lands in column 2, cell row 2.
            if (row >= two) {
                col = 2;
                cellRow -= two;
            }
            if (!dry) {
                // addTo passes these same CC instances to the panel, and this method changes them
                // in place.
                labelConstraints.setCellX(col);
                labelConstraints.setCellY(cellRow);
                inputConstraints.setCellX(col + 1);
                inputConstraints.setCellY(cellRow);
            }
            // A hidden field takes no row, so the next shown field moves up.
            return row + 1;
        }
        return row;
    }

    /**
     * Updates the editable state of the textfield.
     *
     * @param b Editable?
     */
    public final void setEditable(boolean b) {
        input.setEditable(b);
    }

    /**
     * Adds this field to the given panel using {@link #labelConstraints} and {@link #inputConstraints}.
     *
     * @param panel2 Mig Panel
     */
    public final void addTo(JPanel panel2) {
        panel2.add(label, labelConstraints);
        panel2.add(input, inputConstraints);
    }

    /**
     * Returns the text associated with the input field.
     *
     * @param trim Trim?
     */
    public final String getInputText(boolean trim) {
        String s = input.getText();
        if (!trim) {
            return s;
        }
        // A null text is returned as null rather than trimmed.
        if (s == null) {
            return s;
        }
        return s.trim();
    }

    public final void setLabelText(String label2) {
        label.setText(label2);
    }
}
