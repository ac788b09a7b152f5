package SourceFile;

import java.util.Vector;

import javax.swing.JCheckBox;

/**
  * A Filter listener for enabling or disabling all
  * checkboxes in a filter in reaction to changes in the enabled state of
  * the filter.
  *
  */
final class CheckBoxEnabler implements FilterListener {
    
    private QuestionPanel3 owner;
    
    CheckBoxEnabler(QuestionPanel3 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onInclusionChanged(
        QuestionFilter3 source, 
        boolean newInclusionState)
    {
        // Covers every box in every row, including those for unanswered options that were never
        // added to the panel; checkBoxRows must hold only JCheckBox arrays.
        for(JCheckBox[] boxes : (Vector<JCheckBox[]>) owner.checkBoxRows)
            for(int j = 0; j < boxes.length; j ++)
                boxes[j].setEnabled(newInclusionState);
    }
    
    @Override
    public final void onQuestionRemoved(
        QuestionFilter3 filter,
        Question4 question)
    {
    }
    
    @Override
    public final void onQuestionAdded(
        QuestionFilter3 filter,
        Question4 question)
    {
    }
    
    @Override
    public final void onQuestionChanged(
        QuestionFilter3 filter,
        Question4 question)
    {
    }
    
}
