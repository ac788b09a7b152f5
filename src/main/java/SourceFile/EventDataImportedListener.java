/*
 * Callback for the end of an event-data import. It shows a yes/no dialog, parented to the owning
 * perspective, that asks whether to switch to the event table, and calls refreshServerView only on
 * yes.
 */
package SourceFile;

import javax.swing.JOptionPane;

final class EventDataImportedListener implements Callback2, Executable {
    private ImportPerspective owner;

    EventDataImportedListener(final ImportPerspective owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // The confirm dialog is modal, so execute blocks until the user answers or closes it.
        int choice = JOptionPane.showConfirmDialog(owner, "Die Daten wurden importiert..\nMöchten Sie jetzt zur Veranstaltungentabelle wechseln und den Import überprüfen?",
                "Veranstaltungsdaten importiert", JOptionPane.YES_NO_OPTION);
        // No, or closing the dialog, leaves the view unchanged.
        if (choice == JOptionPane.YES_OPTION) {
            EvaluationDocument.refreshServerView();
        }
    }

}
