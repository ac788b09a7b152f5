package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
  * Listener for connection between the choose subset
  * button and the panel.
  *
  */
final class ApplySubsetListener implements ActionListener {

    private QuestionFilter3 filter;
    private Question4 question;
    private DataSet dataset;
    
    private QuestionPanel3 owner;
    
    ApplySubsetListener(
        QuestionPanel3 owner,
        QuestionFilter3 filter, 
        Question4 question,
        DataSet dataset)
    {
        this.owner = owner;
        this.filter = filter;
        this.question = question;
        this.dataset = dataset;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The chooser opens with the owner panel as parent; its result replaces this question's
        // choices in the filter.
        Vector subsets = GroupSelectionPanel.chooseGroups(filter, question, dataset, owner);
        // Set the selected question's answer groups in the filter
        filter.setChoices(question, subsets);
    }

}
