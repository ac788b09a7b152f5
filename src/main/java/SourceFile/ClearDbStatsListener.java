/*
 * Expert-menu action that tells the database holder, obtained from Initializer, to clear its
 * statistics.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearDbStatsListener implements ActionListener
{
    private AbstractMainFrame mainFrame;

    ClearDbStatsListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        Initializer.getDbmsHolder().clearStats();
    }
}
