/*
 * Password prompt for unlocking a locked function. It shows an optional message and checks the
 * entered password against the configured lock password when the dialog validates. The result is
 * kept in passwordValid so callers can read it afterwards.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class UnlockDialog extends ZensusDialog {

    private ExtendedPasswordField passwordField;

    private String message;

    private boolean locked;

    UnlockDialog(String message, boolean locked) {
        this.message = message;
        this.locked = locked;
        buildLayout();
    }

    /**
     * Written by each validate3 call and false until the first check.
     */
    boolean passwordValid;

    @Override
    public boolean validate3() {
        // The stored lock password is read from the lock.password property and decrypted with
        // IdCrypt, then compared with the entered text using a collation-based comparison.
        String configPassword = DefaultProperty.getValue("lock.password");
        String pw = IdCrypt.decrypt(configPassword);
        // passwordField exists only after createContent has run, so validation depends on the
        // content having been built first.
        String enteredPassword = new String(passwordField.getPassword());
        passwordValid = Messages.equalsCollated(pw, enteredPassword);
        if (!passwordValid) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klauslockfunctiondialog.er.wrong.password"));
            return false;
        }
        return true;
    }

    @Override
    public JComponent createContent() {
        passwordField = UiFactory.createCompactWidget(20, 20, null);
        ScrollableMigPanel content = new ScrollableMigPanel(new LC().fill().wrapAfter(1));

        // When Stuff.isEmpty reports the message as empty, no message label is added.
        if (!Stuff.isEmpty(message)) {
            content.add(UiFactory.createLabel(message));
        }
        content.add(UiFactory.createPlainLabel(Messages.getDefaultMessage("klausapplication.unlockdialog.la.unlock")));
        content.add(UiFactory.createLabel(Messages.getDefaultMessage("klausapplication.unlockdialog.la.password")), new CC().split(2));
        content.add(passwordField);
        return content;
    }

    @Override
    public String getDialogTitle() {
        return Messages.getDefaultMessage("klausapplication.unlockdialog.ti");
    }

    @Override
    public void beforeShow() {
    }

}
