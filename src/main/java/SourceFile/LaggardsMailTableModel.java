/*
 * Column set for the laggards mail list, built from scratch rather than from EventMailTableModel's
 * list. After number, name and lecturer it places the evaluation count, participant count and
 * response rate, then continues with most of the parent's remaining columns.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public final class LaggardsMailTableModel extends EventMailTableModel {
    public LaggardsMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public final String getModelName() {
        return "TableModelVeranstaltungenSendMail.Laggards";
    }

    @Override
    public final ArrayList createColumns() {
        // Does not call super.createColumns, so a column added to EventMailTableModel does not
        // appear here unless it is repeated in this list.
        ArrayList columns = new ArrayList();
        columns.add(new NrColumn(this));
        columns.add(new NumericNrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new LecturerColumn(this));
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        // Participant count and response rate get a true argument here, while the parent uses
        // their forms without that argument.
        columns.add(new ParticipantCountColumn(this, true));
        columns.add(new ResponseRateColumn(this, true));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new AdditionalLecturersColumn(this));
        columns.add(new LecturerCountColumn(this));
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            columns.add(new ExerciseGroupsColumn(this));
            columns.add(new TutorCountColumn(this));
        }
        columns.add(new QuestionnaireSetsColumn(this, false));
        columns.add(new QuestionnaireCountColumn(this));
        columns.add(new PrintedQuestionnairesColumn(this));
        columns.add(new CoverSheetIdColumn(this));
        columns.add(new LastEvaluationColumn(this, false, true));
        // EventTokensColumn is built with false here, where the parent passes true.
        columns.add(new EventTokensColumn(this, false));
        columns.add(new ResultPublishedColumn(this));
        columns.add(new QuestionnaireHintColumn(this));
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN))
            columns.add(new ParallelEventsColumn(this));
        if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
            columns.add(new StudIpIdColumn(this));
            columns.add(new StudIpSemesterColumn(this));
        }
        // As in the parent, the list passes through addColumns before it is returned.
        addColumns(columns, true);
        return columns;
    }

}
