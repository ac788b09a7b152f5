/*
 * Ends the ChangeButtonEditor's edit whenever an action event arrives, by calling its
 * fireEditingStopped.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopEditingListener implements ActionListener {
    private AnswerRangeTableModel2 table;
    private ChangeButtonEditor editor;
    
    StopEditingListener(ChangeButtonEditor editor, AnswerRangeTableModel2 table) {
            this.editor = editor;
            this.table = table;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {	
            editor.fireEditingStopped();
    }
}
