/*
 * Runs once the digit index is built and prepares the start screen. With no classes it reports an
 * error; otherwise it shows the help text and turns the next button into a start button.
 */
package SourceFile;

final class ShowVerificationStart implements Executable
{
    private DigitVerificationPage verificationPage;

    ShowVerificationStart(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void execute()
    {
        if (verificationPage.classes.isEmpty())
        {
            // The next button stays disabled, as activated left it, so verification cannot be
            // started.
            ErrorDispatcher.notifyError("Keine zu überprüfenden Ziffern gefunden.",
                    null, false, null, getClass());
            return;
        }
        verificationPage.helpLabel.setText("<html><h3>Hilfe zur Ziffernverifikation</h3>"
                + "<p>In diesem Schritt müssen Sie die Ziffern, die das Programm automatisch erkannt hat, verifizieren."
                + "<p>Dazu bekommen Sie nacheinander die als &quot;1&quot;, &quot;2&quot; usw. erkannten Ziffern angezeigt, und"
                + "<br> müssen jeweils die falsch erkannten Ziffern durch Anklicken markieren."
                + "<br><p>Die von Ihnen als falsch erkannt markierten Ziffern werden mit einem roten Rahmen markiert. Falls"
                + "<br>Sie sich einmal vertun sollten, können Sie dies durch erneutes Anklicken &#150; wodurch der Rahmen"
                + "<br>grün wird &#150; korrigieren."
                + "<p>Alle Ziffern, die Sie als falsch erkannt markieren, werden Ihnen genauso wie die, die nicht"
                + "<br>mit genügend hoher Sicherheit zugeordnet werden konnten, in der Sichtkorrektur vorgelegt, wo Sie"
                + "<br>dann die richtige Ziffer eintragen können.</html>");
        verificationPage.helpLabel.setVisible(true);
        verificationPage.sendButton.setVisible(false);
        verificationPage.nextButton.setText("Starten");
        verificationPage.nextButton.setEnabled(true);
        // Position 0/0 is not the Short.MAX_VALUE marker, so the first click makes
        // NextButtonListener load the first page of the first class.
        verificationPage.nextClassIndex = 0;
        verificationPage.nextPageIndex = 0;
    }
}
