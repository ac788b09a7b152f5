/*
 * Action listener that runs the given copies-settings dialog through ActionRunner;
 * createCountButton attaches it to the Anzahl button on the print panel.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDuplexOptionsListener implements ActionListener
{
    private DuplexOptionsDialog settings;

    ShowDuplexOptionsListener(DuplexOptionsDialog settings)
    {
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        ActionRunner.execute(this.settings);
    }
}
