/*
 * Deletes the selected participations in target one by one: pending ones through the pending
 * store, others as raw rating rows. It reports progress and checks for cancellation before each
 * one, then reloads the ratings once.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Markierte Bewertungen werden gelöscht
 */
public class DeleteRatingsTask extends ActionBase
{
    private static final Logger logger=Logger.getLogger(DeleteRatingsTask.class);

    private ReloadRatingsAction afterDelete=new ReloadRatingsAction();

    public DeleteRatingsTask()
    {
    }

    public void execute()
    {
        int nElements=((List)target).size();
        int i=0;

        List affectedWaves=new ArrayList();

        for (Iterator participationIterator=((List)target).iterator(); participationIterator.hasNext();)
        {
            // Checked before each entry, since cancelable returns true.
            checkCanceled();

            Participation participation=(Participation)participationIterator.next();

            int id=participation.id;
            fireProgress(i++, nElements, "Lösche Bewertung", "Lösche ID "+id);

            affectedWaves.add(Course2.findById(participation.waveId));

            if (participation.isPending())
            {
                // Pending entries are removed by their negated id, so -17 becomes 17; others are
                // removed by their id through Rating.deleteRawRows.
                PendingQuestionnaireDao.deletePending(-participation.id);
            }
            else
            {
                Rating.deleteRawRows(id);
            }
        }

        // The reload runs once after the loop, not once per entry.
        afterDelete.execute();
    }

    public final String getCommandName()
    {
        return "Bewertungen löschen";
    }

    public boolean cancelable()
    {
        return true;
    }

    public String getName()
    {
        return "Bewertungen löschen";
    }

    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    public final String format2(Object target)
    {
        return null;
    }
}
