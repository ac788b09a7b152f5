/*
 * Callback for the end of a questionnaire import. It first dispatches a data change with the
 * CloseHandler instance, then asks in a modal yes/no dialog, parented to the main window, whether
 * to switch to the catalog designer. Only yes calls refreshSettingsView.
 */
package SourceFile;

import javax.swing.JOptionPane;

final class QuestionnaireImportedListener implements Callback2 {
    private ImportPerspective owner;

    QuestionnaireImportedListener(final ImportPerspective owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // Runs before the dialog opens, so the dispatch happens whatever the user answers.
        DataChangeDispatcher.dispatch(CloseHandler.getInstance());
        int choice = JOptionPane.showConfirmDialog(AppContext.getMainWindow(),
                "Der Fragebogen wurde erfolgreich importiert..\nMöchten Sie jetzt zum Katalogdesigner wechseln und den Import überprüfen?", "Fragebogen importiert",
                JOptionPane.YES_NO_OPTION);
        // Any other choice, including closing the dialog, stays on
        // the current view.
        if (choice == JOptionPane.YES_OPTION) {
            EvaluationDocument.refreshSettingsView();
        }
    }

}
