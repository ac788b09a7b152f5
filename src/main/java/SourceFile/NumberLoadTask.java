/*
 * Rebuilds a digit correction panel's data off the UI thread. It clears the panel's three
 * collections, then lists the classified files of each correctable digit class, stores them per
 * class and notes the classes that have files. Finally it blanks every digit label. Progress is
 * reported through three successive calls to fireProgress with bounds 0 to 30, 31 to 97 and 97 to
 * 100.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class NumberLoadTask extends BackgroundTask
{
    private DigitCorrectionPanel panel;

    /**
     * Does the loading of digits in a background thread.
     */
    private NumberLoadTask(DigitCorrectionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void execute()
    {
        // Clearing first keeps a rerun from mixing old entries with the new ones.
        panel.filesByClass.clear();
        panel.itemsByKey.clear();
        panel.nonEmptyClasses.clear();

        Iterator rdcs;
        RecoDigitClass rdc;

        // Load the recognized digits
        int cls_count = RecoDigitClass.correctableValues().size();
        // Starts at 1, so with 10 classes the calls report 1 of 10 up to 10 of 10.
        int cur_cls_idx = 1;

        AppContext.getScanFolders();
        List allFiles = new ArrayList();

        for (rdcs = RecoDigitClass.correctableValues().iterator();
                rdcs.hasNext(); )
        {
            rdc = (RecoDigitClass)rdcs.next();

            fireProgress(cur_cls_idx++, cls_count, 0, 30, "Daten laden",
                    "lade Daten");

            File filesDir;

            // A class whose directory cannot be resolved is logged and skipped, so it gets no
            // entry in filesByClass at all, not even an empty list.
            try
            {
                filesDir = Initializer.getClassifiedDir(rdc);
            }
            catch (IOException e)
            {
                DigitCorrectionPanel.LOG.error("", e);
                continue;
            }

            List files = Arrays.asList(filesDir.listFiles(Bounds.fileFilter));
            // Per-class lists are sorted only in expert mode, whereas the merged list below is
            // always sorted.
            if (AppContext.isExpertMode())
                Collections.sort(files, DigitCorrectionPanel.constantComparator);

            if (files.size() > 0)
            {
                panel.nonEmptyClasses.add(rdc);
                allFiles.addAll(files);
            }

            // put into map for all values
            panel.filesByClass.put(rdc, files);
        }

        Collections.sort(allFiles, DigitCorrectionPanel.constantComparator);

        int task_count = allFiles.size();
        cur_cls_idx = 1;
        for (Iterator it = allFiles.iterator(); it.hasNext(); )
        {
            it.next();
            fireProgress(cur_cls_idx++, task_count, 31, 97, "Daten laden", "Lade Daten");
        }

        // Clear the displayed numbers
        for (int i = 0; i < panel.digitLabels.length; i++)
        {
            DigitLabel dl = panel.digitLabels[i];

            // Reports i from 0 to length minus 1 while each label is cleared with a null value.
            fireProgress(i, panel.digitLabels.length, 97, 100, "Daten laden", "Lade Daten");
            dl.setValue(null);
        }
    }

    @Override
    public final String getName()
    {
        return "Zahlen laden";
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    NumberLoadTask(DigitCorrectionPanel panel, byte unused)
    {
        this(panel);
    }
}
