package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the paper view's settings dialog for the generic paper questionnaires.
 */
final class GenericPaperSettingsListener implements ActionListener
{
    private final PaperView view;

    GenericPaperSettingsListener(PaperView view)
    {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        ActionRunner.execute(view.genericInsertAction);
    }
}
