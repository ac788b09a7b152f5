package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the grading clause on or off: the inputs follow the checkbox, the clause is computed
 * again and the setting is saved.
 */
final class ActivationListener implements ActionListener {

    private final GradingClausePanel panel;

    ActivationListener(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateControls();
        panel.refreshResults();
        panel.saveClause();
    }
}
