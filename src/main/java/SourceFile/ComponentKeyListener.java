/*
 * Moves focus out of a multi-line answer area on Tab (forwards) or Shift+Tab (backwards) and
 * scrolls the QuestionPanel so that the new focus owner is visible; all other keys reach the area
 * unchanged.
 */
package SourceFile;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

final class ComponentKeyListener extends KeyAdapter
{
    private QuestionPanel panel;
    private JComponent component;

    ComponentKeyListener(QuestionPanel panel, JComponent field)
    {
        super();
        this.panel = panel;
        this.component = field;
    }

    /**
     * Moves the focus on TAB and SHIFT+TAB.
     * @param e
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT)
        {
            //doNothing
        }
        else if (e.getKeyCode() == KeyEvent.VK_TAB)
        {
			// The modifiers must equal Shift exactly, so Ctrl+Shift+Tab takes the forward branch.
			if (e.getModifiers() == KeyEvent.SHIFT_MASK)
            {
				Component focusNeighbour = QuestionPanel.findFocusNeighbour(component, false);
                focusNeighbour.requestFocusInWindow();
                panel.scrollToComponent(focusNeighbour);
			}
			else
            {
				// Consuming the event keeps the text area from inserting a tab character.
				e.consume();
                Component focusNeighbour = QuestionPanel.findFocusNeighbour(component, true);
                focusNeighbour.requestFocusInWindow();
                panel.scrollToComponent(focusNeighbour);
            }
        }
    }
}
