/*
 * Forwards every menu action to the given ContainerWindow's saveDocument, without looking at the
 * event or any other state.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Schließen wurde gewählt.
 */
final class CloseActionListener implements ActionListener
{
    private ContainerWindow panel;
    private MainFrame2 owner;

    CloseActionListener(MainFrame2 owner, ContainerWindow panel)
    {
        this.owner=owner;
        this.panel=panel;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // Bericht als PDF speichern (Menüpunkt PDF-Export)
        panel.saveDocument();
    }
}
