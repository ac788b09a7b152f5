/*
 * On every caret update, cuts the password field's contents back to its maxLength characters and
 * shows an info message whenever the input was too long.
 */
package SourceFile;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class PasswordLengthListener implements CaretListener {
    private ExtendedPasswordField passwordField;

    PasswordLengthListener(final ExtendedPasswordField passwordField) {
        this.passwordField = passwordField;
    }

    @Override
    public final void caretUpdate(final CaretEvent passedEvt) {
        if (this.passwordField.getPassword().length > this.passwordField.maxLength) {
            MessageBus.reportInfo("Dieses Feld war maximal " + this.passwordField.maxLength + " Zeichen lang sein.");
            final StringBuffer newPW = new StringBuffer();
            final char[] oldPW = this.passwordField.getPassword();
            // Only the first maxLength characters are kept, so with a limit of 8 and 10 typed the
            // last 2 are lost.
            for (int i = 0; i < this.passwordField.maxLength; ++i) {
                newPW.append(oldPW[i]);
            }
            // Deferred with invokeLater so the text is replaced only after the current caret
            // notification has finished.
            SwingUtilities.invokeLater(() -> this.passwordField.setText(newPW.toString()));
        }
    }
}
