/*
 * Asks for a palindrome and checks the typed word. The shared expectedText is accepted at once,
 * and text shorter than three characters is rejected. Otherwise the lowercased text must read the
 * same from both ends. reset only clears the field that buildPanel created.
 */
package SourceFile;

import de.talvano.common.Stuff;

import net.miginfocom.layout.LC;

/**
 * Frageseite für den Fragetyp Palindrom
 */
public final class PalindromQuestionPage extends QuestionPage {

    private TextField2 answerField;

    /**
     * Überprüft die Eingaben
     *
     * @return null falls eingabe korrekt.
     */
    @Override
    public final String validate() {
        final String userAnswer = answerField.getText();
        if (Messages.equalsLocalized(userAnswer, expectedText)) {
            return null;
        }

        // Length counts every character, so "ab" fails here before any palindrome check.
        if (userAnswer.length() < 3) {
            return Messages.getDefaultMessage("obnoxiousquestion.er.palindrom.tooshort");
        }
        boolean valid = false;
        if (Stuff.isEmpty(userAnswer, true)) {
            valid = false;
        } else {
            // Lowercasing first lets mixed case pass, for example "Anna" matches like "anna".
            final String lowerCase = Messages.toLowerCaseLocalized(userAnswer);
            final int maxIndex;
            // Example: "anna" has length 4, so maxIndex is 2 and the loop compares positions 0/3,
            // 1/2 and 2/1; "radar" has length 5, so maxIndex is 3 and the pairs run from 0/4 to
            // 3/1.
            if (lowerCase.length() % 2 == 0) {
                maxIndex = lowerCase.length() / 2;
            } else {
                maxIndex = (lowerCase.length() / 2) + 1;
            }
            valid = true;
            final int last = lowerCase.length() - 1;
            for (int i = 0; i <= maxIndex; i++) {
                if (lowerCase.charAt(i) != lowerCase.charAt(last - i)) {
                    valid = false;
                    break;
                }
            }
        }
        if (valid) {
            return null;
        }
        // The rejected input is passed into the message so the user sees what was checked.
        return Messages.getDefaultMessage("obnoxiousquestion.er.palindrom.invalid", userAnswer);
    }

    /**
     * Erzeugt die Komponenten für Aufgabe und Antwort.
     */
    @Override
    final ScrollableMigPanel buildPanel() {
        answerField = UiFactory.createSquareField(30);
        final ScrollableMigPanel retval = new ScrollableMigPanel(new LC().insetsAll("0").wrapAfter(1));
        DialogUtils.addLabel(retval, Messages.getDefaultMessage("obnoxiousquestion.palindrom.text"));
        retval.add(UiFactory.createLabel(Messages.getDefaultMessage("obnoxiousquestion.palindrom.example")));
        retval.add(answerField);
        return retval;
    }

    /**
     * Setzt alle Komponenten für den Fragetyp zurück und lässt eine neue Frage erzeugen.
     */
    @Override
    public final void reset() {
        answerField.setText(null);
    }

    /**
     * Liefert den Namen des Fragetyps.
     */
    @Override
    public final String getTypeName() {
        return "palindrom";
    }
}
