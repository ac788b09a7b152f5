package SourceFile;

import java.util.Date;

/**
 * Course data built by the import and creation dialogs; handed to Course2.create like any
 * CourseSpec.
 */
public class CourseData extends CourseSpec {

    public CourseData(Evaluation evaluation, String kvvId, String name, Person lecturer, Category category,
                      CourseType courseType, EvaluationPhase runStatus, int participants, Boolean resultsPublic,
                      BoxFactory webBox, ListItem2 settingOverride, String free1, String free2,
                      String free3, String free4, String free5, String free6, String free7, String free8,
                      String free9, String free10) {
        super(evaluation, kvvId, name, lecturer, category, courseType, runStatus, participants, resultsPublic,
              webBox, settingOverride, free1, free2, free3, free4, free5, free6, free7, free8, free9, free10);
    }

    /** Start and end of the online phase, set on the course when Course2.create makes it; null for none. */
    public Date onlineStart;
    public Date onlineFinish;

    /** A course copied from another evaluation: no participants yet, public results, the given online phase. */
    public CourseData(Evaluation evaluation, String kvvId, String name, Person lecturer, Category category,
                      CourseType courseType, EvaluationPhase runStatus, Date onlineStart, Date onlineFinish,
                      BoxFactory webBox, ListItem2 settingOverride, String free1, String free2,
                      String free3, String free4, String free5, String free6, String free7, String free8,
                      String free9, String free10) {
        this(evaluation, kvvId, name, lecturer, category, courseType, runStatus, 0, Boolean.TRUE,
             webBox, settingOverride, free1, free2, free3, free4, free5, free6, free7, free8, free9, free10);
        this.onlineStart = onlineStart;
        this.onlineFinish = onlineFinish;
    }
}
