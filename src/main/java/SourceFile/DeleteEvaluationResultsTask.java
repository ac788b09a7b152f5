/*
 * Background task that deletes raw ratings for every pair of a participant in pseudonyms and a
 * course in waves, reporting progress before each deletion. Both lists must be set before execute
 * runs.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Löscht alle Evaluationsergebnisse die zu einem bestimmten Jahrgang und einem bestimmten Pseudonym gehören
 */
public class DeleteEvaluationResultsTask extends BackgroundTask
{
    public List waves;

    public List pseudonyms;

    private static final Logger logger=Logger.getLogger(DeleteEvaluationResultsTask.class);

    public void execute()
    {
        double currentProgress=0.0;
        // Double division: with 4 pseudonyms each step is 25.0. An empty list gives Infinity, but
        // the loop then does nothing.
        double progressStep=100.0 / pseudonyms.size();
        for (Iterator i=pseudonyms.iterator(); i.hasNext();)
        {
            ParticipantRecord participant=(ParticipantRecord) i.next();
            
            int runCount=0;
            int runCountMax=waves.size();
            
            for (Iterator j=waves.iterator(); j.hasNext();)
            {
                Course2 course=(Course2) j.next();
                // The range for this deletion starts at currentProgress and spans one step, and
                // currentProgress grows by one step after each course.
                fireProgress(runCount++, runCountMax,
                        currentProgress, currentProgress+progressStep,
                                "Pseudonym: "+participant.getPseudonym(),
                                "Lösche Bewertungen für Welle "+course.getName());
                currentProgress+=progressStep;

                Rating.deleteParticipantRaw(participant, course);
            }
        }
    }

    public String getName()
    {
        return "Bewertungen löschen";
    }

    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
