/*
 * Menu listener that ends the program with status 0 through the owner frame's exit, the same call
 * the window-close handler makes.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Beenden-Eintrag gewählt -> Beenden.
 */
final class CloseWindowActionListener implements ActionListener
{
    private MainFrame2 owner;

    CloseWindowActionListener(MainFrame2 owner)
    {
        this.owner=owner;
    }

    public final void actionPerformed(ActionEvent event)
    {
        owner.exit(0);
    }
}
