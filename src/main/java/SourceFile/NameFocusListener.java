package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the name of the grading clause when the name field loses the focus; a blank name is
 * replaced by the default name when saved.
 */
final class NameFocusListener extends FocusAdapter {

    private final GradingClausePanel panel;

    NameFocusListener(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        panel.saveClause();
    }
}
