/*
 * When the main frame is activated, this also activates the separate perspective window the frame
 * holds, if one is open.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFrameActivationListener extends WindowAdapter {
    private MainFrame owner;

    MainFrameActivationListener(MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    @Override
    public final void windowActivated(WindowEvent windowEvent) {
        if (this.owner.subWindow != null) {
            this.owner.subWindow.activate();
        }
    }
}
