/*
 * Menu listener that saves the ContainerWindow's document with the owner's firstOption. The option
 * is read at click time, so any later change to that field takes effect.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erste Option wurde gewählt.
 */
final class ExportWordListener implements ActionListener
{
    private ContainerWindow panel;
    private MainFrame2 owner;

    ExportWordListener(MainFrame2 owner, ContainerWindow panel)
    {
        this.owner=owner;
        this.panel=panel;
    }

    public final void actionPerformed(ActionEvent event)
    {
        panel.saveDocumentWith(owner.firstOption);
    }
}
