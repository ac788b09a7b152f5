package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
  * A check box listener for toggling the selection value of a
  * a question matrix cell in a filter. When the box gets selected,
  * the same answer is deselected in all other rows.
  *
  */
final class CheckBoxListener implements ActionListener {

    private QuestionFilter3 filter;
    private Question4 question;
    private int column;
    private int row;
    private JCheckBox checkBox;
    
    private QuestionPanel3 owner;
    
    CheckBoxListener(
        QuestionPanel3 owner,
        QuestionFilter3 filter, 
        Question4 question, 
        int column, 
        int row, 
        JCheckBox checkBox)
    {
        this.owner     = owner;
        this.filter    = filter;
        this.question  = question;
        this.column    = column;
        this.row       = row;
        this.checkBox  = checkBox;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Toggle the given question in the filter
        filter.toggleAnswer(question, column, row);
        // An answer stays selected in at most one row. Selecting it here clears it in every other
        // row and toggles the filter for each of those rows, so boxes and filter stay in step.
        if(checkBox.isSelected()) {
            // Remove other selections
            for(int j = 0; j < owner.checkBoxRows.size(); j ++) {
                if(row == j)
                    continue;
                JCheckBox[] boxes = 
                    (JCheckBox[]) owner.checkBoxRows.get(j);
                // setSelected fires no action event, so clearing another box does not reach its
                // listener; the filter is toggled for that row explicitly.
                if(boxes[column].isSelected()) {
                    boxes[column].setSelected(false);
                    filter.toggleAnswer(question, column, j);
                }
            }
        }
    }
    
}
