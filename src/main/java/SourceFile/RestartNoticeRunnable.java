/*
 * Field change listener that shows a localized HTML dialog saying a restart is needed each time
 * onChange is called.
 */
package SourceFile;

final class RestartNoticeRunnable implements FieldChangeListener {

    private PreferencesDialog dialog;

    RestartNoticeRunnable(final PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChange() {
        UiFactory.showHtmlDialog(Messages.getDefaultMessage("preferencesexitdialog.it.need.restart"), Messages.getDefaultMessage("preferencesexitdialog.it.need.restart.text"));
    }
}
