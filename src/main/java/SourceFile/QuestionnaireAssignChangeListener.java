package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speicher-Listener werden nur ausgelöst, wenn kein non-Ready Zustand vorliegt,
 * etwa beim Rückladen von Fragebogeneinstellungen.
 */
final class QuestionnaireAssignChangeListener implements ActionListener {
    private QuestionnaireAssignPanel panel;

    QuestionnaireAssignChangeListener(QuestionnaireAssignPanel questionnaireAssignPanel) {
        this.panel=questionnaireAssignPanel;
    }
    
    /**
     * Events are ignored while panel.ready is false, e.g. while showWeights reloads the table, so
     * a reload does not save back.
     */
    public final void actionPerformed(ActionEvent e) {
        if (!panel.ready) {
            return;
        }
        panel.fireSaveListeners();
    }
}
