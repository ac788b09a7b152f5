/*
 * Menu listener bound to one file path, fixed at construction, that opens that file through the
 * owner's openFile on each action, with true as the second argument.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Eintrag wurde ausgesucht -> Datei öffnen.
 */
final class OpenItemListener implements ActionListener
{
    private String path;
    private MainFrame2 owner;

    OpenItemListener(MainFrame2 owner, String path)
    {
        this.owner=owner;
        this.path=path;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // Datei öffnen
        owner.openFile(path,true);
    }
}
