/*
 * On cancel, shows an error message and then ends the whole JVM with status 0.
 */
package SourceFile;

final class ExitOnCancelCallback implements CancelListener2 {
    @Override
    public final void onCancel() {
        UiFactory.showErrorMessage("Da keine Prüfungsart gewählt wurde, wird Klaus beendet.");
        System.exit(0);
    }
}
