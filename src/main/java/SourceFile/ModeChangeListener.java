/*
 * Forwards each click on the export dialog's two wave radio buttons to updateRadioStates, so its
 * merge options follow the chosen layout.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeChangeListener implements ActionListener
{
    private RawDataExportSettingsDialog owner;

    ModeChangeListener(RawDataExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.updateRadioStates();
    }
}
