/*
 * Yes/no dialog asking the user to confirm a licence update. confirmed becomes true only when the
 * dialog is submitted.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;

public final class UpdateLicenceDialog extends ZensusDialog {

    /**
     * Wurde bestätigt?
     */
    public boolean confirmed;

    public UpdateLicenceDialog() {
        buildLayout();
    }

    @Override
    @NonNls
    public String getDialogTitle() {
        return Messages.getDefaultMessage("updatelicencedialog.ti");
    }

    /**
     * There is nothing to check, so Yes is always accepted.
     */
    @Override
    public boolean validate3() {
        return true;
    }

    /**
     * confirmed is set before super.submit so it is already true while the base class handles the
     * submission.
     */
    @Override
    public void submit() {
        confirmed = true;
        super.submit();
    }

    @Override
    public JComponent createContent() {
    return UiFactory.createPlainLabel(Messages.getDefaultMessage("updatelicencedialog.confirmation"));
    }

    @Override
    public String getOkText() {
        return Messages.getDefaultMessage("generic.dialog.yes");
    }

    @Override
    public String getCancelText() {
        return Messages.getDefaultMessage("generic.dialog.no");
    }

    @Override
    public void beforeShow() {
    }

}
