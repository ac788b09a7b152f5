/*
 * Expert-menu action that requests garbage collection and reports the change in free heap memory.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GarbageCollectListener implements ActionListener
{
    private AbstractMainFrame mainFrame;

    GarbageCollectListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        final Runtime rt = Runtime.getRuntime();
        final long before = rt.freeMemory();
        rt.gc();
        final long after = rt.freeMemory();
        // If free memory was 100 MB before and 160 MB after, about 60 MB is reported. The
        // difference can be zero or negative, since gc is only a request and free memory also
        // moves with heap size.
        MessageBus.reportInfo("Freed ~" + Stuff.formatNumber(after - before) + " bytes of memory.");
    }
}
