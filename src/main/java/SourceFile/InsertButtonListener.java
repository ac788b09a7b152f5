/*
 * Button handler for manual insertion that rebuilds the editor's question view for the current
 * result and question.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertButtonListener implements ActionListener
{

    private ResultEditor editor;

    InsertButtonListener(ResultEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.updateQuestionView();
    }

}
