/*
 * Keeps a button's enabled state in step with the filter's inclusion state: onInclusionChanged
 * passes the new flag straight to setEnabled, and the three question callbacks do nothing.
 */
package SourceFile;

import javax.swing.JButton;

/**
  * A filter listener that enables or disables a button
  * along with the editable state of the filter.
  *
  */
final class ButtonStateListener implements FilterListener {
    
    private JButton button;
    
    private QuestionPanel3 owner;
    
    ButtonStateListener(
        QuestionPanel3 owner,
        JButton button)
    {
        this.owner = owner;
        this.button = button;
    }
    
    @Override
    public final void onInclusionChanged(
        QuestionFilter3 source, 
        boolean newInclusionState)
    {
        button.setEnabled(newInclusionState);
    }

    /**
     * Question additions, removals and changes leave the button as it is.
     */
    @Override
    public final void onQuestionRemoved(
        QuestionFilter3 source, Question4 removedQuestion)
    {
    }

    @Override
    public final void onQuestionAdded(
        QuestionFilter3 source, Question4 addedQuestion)
    {
    }

    @Override
    public final void onQuestionChanged(
        QuestionFilter3 source, Question4 changedQuestion)
    {
    }
}
