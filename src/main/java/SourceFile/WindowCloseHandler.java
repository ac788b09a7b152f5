/*
 * Window listener that ends the program with status 0 through the owner's exit as soon as the user
 * asks to close the window, before any windowClosed event.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Fenster wurde geschlossen -> Programmende.
 */
final class WindowCloseHandler extends WindowAdapter
{
    private MainFrame2 owner;

    WindowCloseHandler(MainFrame2 owner)
    {
        super();
        this.owner=owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        // Anwendung verlassen
        owner.exit(0);
    }
}
