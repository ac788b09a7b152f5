/*
 * Shows a random token and asks the user to type it back. reset draws a new token, shows it in the
 * label that buildPanel created and clears the answer field. validate accepts that token or the
 * shared expectedText.
 */
package SourceFile;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class TokenQuestionPage extends QuestionPage {

    private String expectedToken;
    private JLabel tokenLabel;
    private JTextField answerField;

    /**
     * @see QuestionPage#validate()
     */
    @Override
    public final String validate() {
        final String enteredText = answerField.getText();
        // Both comparisons go through the localized equality check. Any other input, including an
        // empty field, yields the enter-token message.
        if (Messages.equalsLocalized(expectedToken, enteredText) || Messages.equalsLocalized(expectedText, enteredText)) {
            return null;
        }
        return Messages.getDefaultMessage("obnoxiousquestion.er.enter.token");
    }

    /**
     * Erzeugt die Komponenten für Token und Antwort.
     */
    @Override
    final ScrollableMigPanel buildPanel() {
        final ScrollableMigPanel retval = new ScrollableMigPanel(new LC().insetsAll("0"));
        answerField = new JTextField(12);

        tokenLabel = UiFactory.createLabel("", UiConstants.TITLE_FONT);
        retval.add(UiFactory.createLabel(Messages.getDefaultMessage("obnoxiousquestion.enter.token"), UiConstants.TITLE_FONT), new CC().split(2));
        retval.add(tokenLabel, new CC().wrap());
        retval.add(answerField, new CC().gapTop("rel"));
        return retval;
    }

    /**
     * Setzt alle Komponenten für den Fragetyp zurück und lässt eine neue Frage erzeugen.
     */
    @Override
    public final void reset() {
        // A fresh token on each reset means a token shown for an earlier question no longer
        // passes.
        expectedToken = RandomStrings2.nextString(10);
        tokenLabel.setText(expectedToken);
        answerField.setText(null);
    }

    /**
     * Liefert den Namen des Fragetyps.
     */
    @Override
    public final String getTypeName() {
        return "token";
    }
}
