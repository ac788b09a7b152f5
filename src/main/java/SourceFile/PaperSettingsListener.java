package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the paper view's settings dialog for the normal paper questionnaires.
 */
final class PaperSettingsListener implements ActionListener
{
    private final PaperView view;

    PaperSettingsListener(PaperView view)
    {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        ActionRunner.execute(view.insertAction);
    }
}
