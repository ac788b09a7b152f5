package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für Werteänderung von "stapelCheckBox" aufgerufen.
 *
 */
final class StapelToggleListener implements ActionListener
{
    private UploadView3 owner;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner
     *            Besitzendes Objekt
     */
    StapelToggleListener(UploadView3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The state is read after the toggle. Saving it as a preference lets the next
        // createPanel() restore it, and the event chooser follows it immediately.
        final boolean stapelEnabled = owner.stapelCheckBox.isSelected();
        AppPreferences.setBoolean("upload.activatestapel", stapelEnabled);
        

        owner.setEventSelectionEnabled(stapelEnabled);
    }
}
