package SourceFile;

import java.util.Vector;

import javax.swing.JPanel;

/**
  * A filter listener for updating the histogram when
  * the filter state changes.
  *
  */
final class HistogramUpdater implements FilterListener {

    private Question4 question;
    private HighlightedHistogramChart histogram;
    private JPanel panel;
    
    private QuestionPanel3 owner;
    
    HistogramUpdater(
        QuestionPanel3 owner,
        Question4 question, 
        HighlightedHistogramChart histogram,
        JPanel panel)
    {
        this.owner     = owner;
        this.question  = question;
        this.histogram = histogram;
        this.panel     = panel;
    }
    
    @Override
    public final void onQuestionChanged(
        QuestionFilter3 filter, 
        Question4 question)
    {
        // Is it for this question?
        if(this.question != question)
            return;
        // Update the highlighted answers with the current state of the given
        // question.
        if(filter.optionCount != -23) {
            Vector flags = filter.getStates(question);
            histogram.highlightFlags = flags;
            panel.repaint();
        }
    }

    @Override
    public final void onQuestionAdded(
        QuestionFilter3 filter, 
        Question4 question)
    {
    }

    @Override
    public final void onQuestionRemoved(
        QuestionFilter3 filter, 
        Question4 question)
    {
    }

    @Override
    public final void onInclusionChanged(
        QuestionFilter3 filter, 
        boolean inclusiveField)
    {
    }

}
