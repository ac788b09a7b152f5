/*
 * Notifies a Refreshable when a password field loses focus holding different contents than it had
 * when focus arrived. The snapshot taken on focus gain is kept in the field's savedPassword.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

final class PasswordFocusListener implements FocusListener {
    private ExtendedPasswordField passwordField;
    private Refreshable changeListener;

    PasswordFocusListener(final ExtendedPasswordField passwordField, final Refreshable changeListener) {
        this.passwordField = passwordField;
        this.changeListener = changeListener;
    }

    @Override
    public final void focusGained(final FocusEvent passedEvt) {
        this.passwordField.savedPassword = this.passwordField.getPassword();
    }

    @Override
    public final void focusLost(final FocusEvent passedEvt) {
        // Arrays.equals compares the characters, not the array objects; with a null listener the
        // change is ignored.
        if (!Arrays.equals(this.passwordField.savedPassword, this.passwordField.getPassword()) && this.changeListener != null) {
            this.changeListener.valueChanged();
        }

    }
}
