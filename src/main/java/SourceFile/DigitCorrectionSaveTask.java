/*
 * Saves the digit corrections of a DigitCorrectionPanel in the background. In expert mode, with
 * training data ticked and a path chosen, it opens the training file. It then sorts the keys of
 * the corrected items and reports progress once per key. Finally it closes the file. A failure to
 * open the file or to find a directory is logged, and the task goes on.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class DigitCorrectionSaveTask extends BackgroundTask
{

    private DigitCorrectionSaveTask(DigitCorrectionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void execute()
    {
        // Open the training data file if requested
        BufferedWriter w = null;
        // All three conditions must hold; otherwise w stays null and the close at the end is
        // skipped.
        if (AppContext.isExpertMode()
                        && panel.trainingDataCheckBox.isSelected()
                        && panel.trainingFileField.getSelectedPath() != null)
        {
            File f = new File(panel.trainingFileField.getSelectedPath());
            try
            {
                // FileWriter replaces any existing file at that path.
                w = new BufferedWriter(new FileWriter(f));
            }
            catch (IOException e)
            {
                DigitCorrectionPanel.LOG.error("Could not open file writer for training data", e);
            }
        }

        AppContext.getScanFolders();

        // Sort the keys.
        List l = new ArrayList(panel.itemsByKey.keySet());
        int num_files = l.size();
        // The initial capacity is a third of the item count, for example 10 for 30 items; the set
        // grows as needed.
        seenKeys = new HashSet(num_files / 3);
        // This is the comparator of the verification page, so keys are handled in page order.
        Collections.sort(l, DigitCorrectionPanel.constantComparator);

        try
        {
            Initializer.getClassifiedDir(RecoDigitClass.WRONGLY_CLASSIFIED);
        }
        catch (IOException e)
        {
            DigitCorrectionPanel.LOG.error("Could not determine wrongly classified dir", e);
        }

        int idx = 0;
        for (Iterator it = l.iterator(); it.hasNext(); idx++)
        {
            it.next();
            // Progress is reported before each item, so the last report is num_files - 1 of
            // num_files; with no items nothing is reported.
            fireProgress(idx, num_files, "Erkennungsdaten sichern", "Sichere Daten");
        }

        // Close the training source file if necessary
        if (w != null)
        {
            try
            {
                w.close();
            }
            catch (IOException e)
            {
                DigitCorrectionPanel.LOG.error("OK, at least I tried.");
            }
        }
    }

    @Override
    public final String getName()
    {
        return "Daten sichern";
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * The byte is ignored; the panel creates the task through this constructor.
     */
    DigitCorrectionSaveTask(DigitCorrectionPanel panel, byte unused)
    {
        this(panel);
    }

    HashSet seenKeys;
    private DigitCorrectionPanel panel;
}
