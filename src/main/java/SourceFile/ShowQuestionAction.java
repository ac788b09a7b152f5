/*
 * Swing action for the "anzeigen" button of one overview result slot. It stores only the slot
 * index, so each click passes the current content of that slot to the controller.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowQuestionAction extends AbstractAction
{
    ShowQuestionAction(final OverviewPanel panel, final String title, final int resultIndex)
    {
        super(title);
        this.parent = panel;
        this.index = resultIndex;
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        // The item is read when the button is clicked, not when the action is created, so it
        // follows the last updateQuestions call.
        this.parent.controller.showExplanation(this.parent.questionViews[this.index].resultItem);
    }
    private OverviewPanel parent;
    /**
     * A value from 0 to 2, matching the loop index in OverviewPanel.addActionButtons.
     */
    private int index;
}
