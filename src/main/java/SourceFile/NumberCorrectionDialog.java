package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.zensus.paper.RecoPageData;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Small dialog beside a number field of a scanned page in which the number read from the page is
 * corrected by typing it. The caller sets page, question, position, bounds, format and limits
 * before each run; an empty input means that no number was entered.
 */
final class NumberCorrectionDialog extends AbstractDialog {

    RecoPageData pageData;
    String questionId;
    /** screen position of the number field; the dialog opens right beside it */
    Point position;
    /** the number field on the page image */
    Rectangle bounds;
    /** number format of the question ('#' per digit), or null */
    String format;
    Integer minValue;
    Integer maxValue;

    JTextField textField;
    private JLabel hintLabel;
    private JLabel errorLabel;

    NumberCorrectionDialog() {
        super("Zahl korrigieren", AppContext.getMainWindow(), true);
        buildLayout();
    }

    @Override
    protected JComponent createContent() {
        MigPanel panel = new MigPanel(new LC().wrapAfter(1).insets("5"));
        hintLabel = new JLabel();
        textField = new JTextField(12);
        errorLabel = new JLabel();
        errorLabel.setForeground(java.awt.Color.RED);
        panel.add(hintLabel);
        panel.add(textField, new CC().growX());
        panel.add(errorLabel, new CC().hideMode(3));
        errorLabel.setVisible(false);
        return panel;
    }

    @Override
    protected void beforeShow() {
        StringBuilder hint = new StringBuilder("Zahl eingeben");
        if (format != null) {
            hint.append(" (Format ").append(format).append(')');
        }
        if (minValue != null || maxValue != null) {
            hint.append(", ").append(minValue == null ? "" : String.valueOf(minValue)).append(" bis ")
                    .append(maxValue == null ? "" : String.valueOf(maxValue));
        }
        hintLabel.setText(hint.toString());
        String current = null;
        if (pageData != null && questionId != null && pageData.getQuestion(questionId) != null) {
            current = pageData.getQuestion(questionId).getRecoStringValue();
        }
        textField.setText(current == null ? "" : current.trim());
        textField.selectAll();
        errorLabel.setVisible(false);
        if (position != null) {
            int x = position.x + (bounds == null ? 0 : bounds.width) + 10;
            setLocation(x, position.y);
        }
    }

    @Override
    public JComponent getFocusComponent() {
        return textField;
    }

    /** Accepts an empty input or a number in the format and within the limits of the question. */
    @Override
    protected boolean validate3() {
        String error = checkInput(textField.getText().trim());
        errorLabel.setText(error == null ? "" : error);
        errorLabel.setVisible(error != null);
        return error == null;
    }

    private String checkInput(String input) {
        if (input.isEmpty()) {
            return null;
        }
        Integer value;
        if (format != null) {
            if (!Stuff.matchesNumberFormat(input, format)) {
                return "Die Zahl entspricht nicht dem Format " + format + ".";
            }
            value = Stuff.parseNumberFormat(input, format);
        } else {
            try {
                value = Integer.valueOf(input);
            } catch (NumberFormatException e) {
                return "Bitte eine ganze Zahl eingeben.";
            }
        }
        if (value != null && minValue != null && value.intValue() < minValue.intValue()) {
            return "Die Zahl ist kleiner als " + minValue + ".";
        }
        if (value != null && maxValue != null && value.intValue() > maxValue.intValue()) {
            return "Die Zahl ist größer als " + maxValue + ".";
        }
        return null;
    }
}
