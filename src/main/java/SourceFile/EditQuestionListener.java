package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet einen Editor für eine Frage.
 */
final class EditQuestionListener implements ActionListener {

    /**
     * This dialog is shared by every use of the toolbar button for its block type.
     */
    private EditQuestionDialog dialog;
    private StructureView owner;

    /**
     * Neuer listener
     */
    EditQuestionListener(final StructureView s, final EditQuestionDialog d) {
        this.owner = s;
        this.dialog = d;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {

        /*
         * Laufende Editierung abschließen
         */
        if (this.owner.copyText(true)) {
            return;
        }
        /*
         * Wenn keine Frage angewählt ist, tue nichts
         */
        if (this.owner.getSelectedItem() == null) {
            return;
        }

        // Fehlertext ausgeben und Dialog NICHT anzeigen.
        String msg;
        if ((msg = ((Block) this.owner.getSelectedItem()).getCatalogLabel()) != null) {
            UiFactory.showErrorMessage(msg);
            return;
        }

        // The order matters: prepare the dialog, set the currently selected question, then show
        // it.
        this.dialog.beforeShow();
        this.dialog.setQuestion((Block) this.owner.getSelectedItem());
        this.dialog.setVisible(true);
    }

}
