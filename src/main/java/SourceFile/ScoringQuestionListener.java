/*
 * Action handler that reloads the dialog's questions and then refreshes the editor, so the editor
 * redraws after the questions change.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScoringQuestionListener
    implements ActionListener
{

    ScoringQuestionListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.refreshQuestions();
        dialog.refreshEditor();
    }

    private ScoringSchemeDialog dialog;
}
