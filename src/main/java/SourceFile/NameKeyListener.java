package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Saves the name of the grading clause when the user confirms it with Enter.
 */
final class NameKeyListener extends KeyAdapter {

    private final GradingClausePanel panel;

    NameKeyListener(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            panel.saveClause();
        }
    }
}
