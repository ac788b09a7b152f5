/*
 * Runs when registration is confirmed in the licence key dialog. If the key text is not blank, it
 * shows the success dialog over the main frame; if the text is empty or only whitespace, it does
 * nothing.
 */
package SourceFile;

final class RegistrationConfirmListener implements Executable {

    private LicenceKeyDialog dialog;

    RegistrationConfirmListener(LicenceKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        if (dialog.keyArea.getText().trim().isEmpty()) return;
        DialogUtils.openDialog(
                Messages.getDefaultMessage("licdia.wt.registration.successful", new Object[0]), // NOI18N
                Messages.getDefaultMessage("licdia.in.registration.successful", new Object[0]), // NOI18N
                true, AppFrames.getMainFrame()
        );
    }
}
