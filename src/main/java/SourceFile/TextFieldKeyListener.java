/*
 * Drives quick entry in the short answer fields of QuestionPanel: almost every key press moves
 * focus to the next component and scrolls it into view. Backspace on a blank field and Shift+Tab
 * move focus backwards instead, and a bare Shift press does nothing.
 */
package SourceFile;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class TextFieldKeyListener extends KeyAdapter
{
    private QuestionPanel panel;
    private JTextField field;

    TextFieldKeyListener(QuestionPanel panel,JTextField field)
    {
        super();
        this.panel = panel;
        this.field = field;
    }

    @Override
    public final void keyPressed(KeyEvent e) {

		// Auf nichts reagieren bei SHIFT-Tastendruck
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
            // Only whitespace counts as blank; in a field with text, Backspace moves no focus and
            // is left to the field.
            if (field.getText().trim().length() == 0)
            {
                Component focusNeighbour = QuestionPanel.findFocusNeighbour(field, false);
                focusNeighbour.requestFocusInWindow();
                panel.scrollToComponent(focusNeighbour);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_SHIFT)
        {
            // nothing
        }
        else if (e.getKeyCode() == KeyEvent.VK_TAB && e.getModifiers() == KeyEvent.SHIFT_MASK)
        {
            Component focusNeighbour = QuestionPanel.findFocusNeighbour(field, false);
            focusNeighbour.requestFocusInWindow();
            panel.scrollToComponent(focusNeighbour);
        }
        else
        {
            // This branch handles plain Tab, digits and every other key, including Ctrl+Shift+Tab,
            // because the Shift+Tab test needs the modifiers to equal Shift exactly.
            Component focusNeighbour = QuestionPanel.findFocusNeighbour(field, true);
            focusNeighbour.requestFocusInWindow();
            panel.scrollToComponent(focusNeighbour);
        }
    }

    @Override
    public final void keyReleased(KeyEvent e)
    {

    }

}
