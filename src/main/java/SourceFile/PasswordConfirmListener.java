/*
 * Unlocks the owner dialog when the typed password matches the stored lock password; empty input
 * and a mismatch each show an error and leave the lock unchanged. The stored value comes from the
 * lock.password property, is decrypted with IdCrypt and is compared through
 * Messages.equalsCollated.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordConfirmListener implements ActionListener {
    private LockFunctionsDialog owner;

    PasswordConfirmListener(LockFunctionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String enteredPassword = String.valueOf(owner.passwordField.getPassword());
        if (Stuff.isEmpty(enteredPassword)) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klauslockfunctiondialog.er.empty.password"));
            return;
        }
        String lockPassword = DefaultProperty.getValue("lock.password");
        lockPassword = IdCrypt.decrypt(lockPassword);
        if (!Messages.equalsCollated(lockPassword, enteredPassword)) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klauslockfunctiondialog.er.wrong.password"));
            return;
        }
        owner.setLocked(false);
    }
}
