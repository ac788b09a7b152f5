/*
 * Window hooks for LoginDialog. Activation calls access$500 with false, then focuses the password
 * field and puts the caret after its last character. Closing runs closeDialog unless confirmed is
 * set.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LoginWindowListener extends WindowAdapter {

    private LoginDialog owner;

    LoginWindowListener(LoginDialog login) {
        owner = login;
    }

    @Override
    public final void windowActivated(WindowEvent windowevent) {
        LoginDialog.access$500(owner, false);
        owner.passwordField.requestFocusInWindow();
        owner.passwordField.setCaretPosition(owner.passwordField.getPassword().length);
    }

    @Override
    public final void windowClosing(WindowEvent windowevent) {
        if (!((owner.confirmed)))
            owner.closeDialog();
    }
}
