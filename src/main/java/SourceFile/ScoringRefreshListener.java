/*
 * Runs the same two steps on each action: refreshQuestions on the scoring dialog, followed by
 * refreshEditor.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScoringRefreshListener
    implements ActionListener
{

    ScoringRefreshListener(ScoringSchemeDialog dialog)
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
