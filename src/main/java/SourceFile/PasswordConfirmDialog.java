/*
 * Second dialog that asks for the lock password again and accepts only when it equals the owner
 * dialog's password field; validate3 sets confirmed on success and shows an error otherwise.
 * beforeShow resets confirmed and clears the field every time the dialog is shown, then queues
 * FocusPasswordFieldTask so the field gets focus after the dialog appears.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Small dialog to confirm the entered password.
 */
final class PasswordConfirmDialog extends ZensusDialog {
    /** Confirm field. */
    ExtendedPasswordField confirmField;
    /** If the password is confirmed. */
    public boolean confirmed;
    /** Owner. */
    private LockFunctionsDialog owner;

    /**
     * Constructor.
     *
     * @param owner Owner dialog
     */
    public PasswordConfirmDialog(LockFunctionsDialog owner) {
        super(Messages.getDefaultMessage("klauslockfunctiondialog.confirmdialog.title"));
        this.owner = owner;
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("klauslockfunctiondialog.confirmdialog.title");
    }

    @Override
    public final boolean validate3() {
        // Arrays.equals compares the two char arrays element by element, so two empty fields also
        // count as a match.
        if (!Arrays.equals(owner.passwordField.getPassword(), confirmField.getPassword())) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klauslockfunctiondialog.confirmdialog.er.password.do.not.match"));
            return false;
        }
        confirmed = true;
        return true;
    }

    @Override
    public final JComponent createContent() {
        // confirmField is package-visible so FocusPasswordFieldTask can focus it.
        confirmField = UiFactory.createCompactWidget(20, 20, null);
        JPanel content = new ScrollableMigPanel(new LC().wrapAfter(1));
        JLabel label = UiFactory.createLabel(Messages.getDefaultMessage("klauslockfunctiondialog.confirmdialog.la.confirm.password"));
        content.add(label, new CC().split(2));
        content.add(confirmField, new CC().growX());
        return content;
    }

    @Override
    public final void beforeShow() {
        confirmed = false;
        confirmField.setText(null);
        // invokeLater defers the focus request until events already queued, such as showing the
        // dialog, have been processed.
        EventQueue.invokeLater(new FocusPasswordFieldTask(this));
    }
}
