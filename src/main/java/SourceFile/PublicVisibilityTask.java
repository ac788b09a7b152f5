package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sets the public flag of every course in evaluationSource according to the response and
 * participant thresholds.
 */
public class PublicVisibilityTask extends BackgroundTask {

    private static final Logger logger = Logger.getLogger(PublicVisibilityTask.class);
    public int minCount;
    public int maxCount;
    public Evaluation evaluationSource;
    public boolean makePublic;

    @Override
    public String getName() {
    	
        return "Öffentlichkeit von Veranstaltungsergebnissen ändern";
        
    }

    @Override
    public int progressDialogLevel() {
    	
        return PROGRESS_DIALOG_LEVEL_SINGLE;
        
    }

    @Override
    public void execute() {
        List<Course2> list = Course2.findAll(evaluationSource);
        for (int i = 0; i < list.size(); i++) {
            Course2 course = list.get(i);
            // Progress stays below 100 while running; for example, course 3 of 4 gives 99*3/4 =
            // 74.
            fireProgress((int) (99.0 * i / list.size()), getName(), course.getName());
            int cnt = course.getParticipants();
            int answers = course.countFor(EvaluationSource.ALL);
            // A course qualifies with at least minCount responses and, where a participant count
            // is entered, a response rate of at least maxCount percent. Qualifying courses turn public
            // only when makePublic is set, and all others are always made private.
            if (answers >= minCount && (cnt < 0 || answers * 100 >= maxCount * cnt)) {
                if (makePublic) {
                    logger.info("setting " + course.getName() + " to public.");
                    course.setResultsPublic(true);
                    course.writeChanges();
                }
            } else {
                logger.info("setting " + course.getName() + " to private.");
                course.setResultsPublic(false);
                course.writeChanges();
            }
        }
    }
}
