/*
 * Poses a random addition or subtraction of two integers and checks the typed result. buildPanel
 * creates the labels and answer field, and reset fills them, so buildPanel must run before reset.
 * reset draws the operands and the operator and clears the field. validate recomputes the result
 * from the operands stored by the last reset. The text that every question type accepts also
 * passes.
 */
package SourceFile;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ArithmeticQuestionPage extends QuestionPage {

    private JTextField answerField;
    private int first;
    private int second;
    private boolean subtract;
    private JLabel firstLabel;
    private JLabel secondLabel;
    private JLabel operatorLabel;

    /**
     * Überprüft das eingegebene Rechenergebnis.
     *
     * @return Fehlermeldung oder null, falls die Eingabe korrekt ist
     */
    @Override
    public final String validate() {
        final String enteredText = answerField.getText();
        // The text every question type accepts passes before any parsing, so it needs no numeric
        // form.
        if (Messages.equalsLocalized(enteredText, expectedText)) {
            return null;
        }
        final int answer;
        try {
            // Non-integer input, including an empty field, yields the no-number message instead of
            // the wrong-result one.
            answer = Integer.parseInt(answerField.getText());
        } catch (NumberFormatException e) {
            return Messages.getDefaultMessage("obnoxiousquestion.er.basic.arith.no.number");
        }
        final int expectedResult;
        // Example: for first 1000 and second 300 the expected result is 700 when subtracting and
        // 1300 when adding.
        if (subtract) {
            expectedResult = first - second;
        } else {
            expectedResult = first + second;
        }
        if (answer != expectedResult) {
            return Messages.getDefaultMessage("obnoxiousquestion.er.basic.arith");
        }
        return null;
    }

    /**
     * Erzeugt die Komponenten für Aufgabe und Antwort.
     */
    @Override
    final ScrollableMigPanel buildPanel() {
        answerField = new JTextField(8);
        firstLabel = UiFactory.createLabel("", UiConstants.TITLE_FONT);
        secondLabel = UiFactory.createLabel("", UiConstants.TITLE_FONT);
        operatorLabel = UiFactory.createLabel("", UiConstants.TITLE_FONT);
        final LC layoutConstraints = new LC().insetsAll("0");
        final ScrollableMigPanel retval = new ScrollableMigPanel(layoutConstraints);
        retval.add(firstLabel, new CC().gapAfter("20"));
        retval.add(operatorLabel, new CC().gapAfter("20"));
        retval.add(secondLabel, new CC().gapAfter("20"));
        retval.add(UiFactory.createLabel("=", UiConstants.TITLE_FONT), new CC().gapAfter("20"));
        retval.add(answerField);
        return retval;
    }

    /**
     * Setzt alle Komponenten für den Fragetyp zurück und lässt eine neue Frage erzeugen.
     */
    @Override
    public final void reset() {
        // Operator and operands are drawn anew on each reset; validate relies on these stored
        // values, not on the label texts.
        subtract = RandomStrings2.nextBoolean();
        first = RandomStrings2.nextInt(799, 1234);
        second = RandomStrings2.nextInt(27, 678);
        firstLabel.setText(String.valueOf(first));
        secondLabel.setText(String.valueOf(second));
        if (subtract) {
            operatorLabel.setText("minus");
        } else {
            operatorLabel.setText("plus");
        }
        // Clearing the field keeps the previous answer from being checked against the new
        // operands.
        answerField.setText(null);
    }


    /**
     * Liefert den Namen des Fragetyps.
     */
    @Override
    public final String getTypeName() {
        return "math";
    }
}
