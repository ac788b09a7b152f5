/*
 * Menu listener that saves the ContainerWindow's document with the owner's secondOption. The
 * option is read at click time, so any later change to that field takes effect.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zweite Option wurde gewählt.
 */
final class ExportOdtListener implements ActionListener
{
    private ContainerWindow panel;
    private MainFrame2 owner;

    ExportOdtListener(MainFrame2 owner, ContainerWindow panel)
    {
        this.owner=owner;
        this.panel=panel;
    }

    public final void actionPerformed(ActionEvent event)
    {
        panel.saveDocumentWith(owner.secondOption);
    }
}
