/*
 * Defines the column set for the event list used when sending mail. The lecturer, questionnaire,
 * results and token mail models reuse this list through super.createColumns and only reorder it or
 * prepend to it. List order is display order, and each optional column is added only when its
 * feature is on.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public class EventMailTableModel extends AbstractEventTableModel {
    EventMailTableModel(Collection events) {
        super(events);
    }

    @Override
    public String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelVeranstaltungenSendMail";
    }

    @Override
    public ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new NrColumn(this));
        columns.add(new NumericNrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new LecturerColumn(this));
        columns.add(new AdditionalLecturersColumn(this));
        columns.add(new LecturerCountColumn(this));
        // This group is tested with isFeatureEnabledOnDevice, while the other optional columns
        // below use isFeatureEnabled.
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            columns.add(new ExerciseGroupsColumn(this));
            columns.add(new TutorCountColumn(this));
        }
        columns.add(new QuestionnaireSetsColumn(this, false));
        columns.add(new QuestionnaireCountColumn(this));
        columns.add(new PrintedQuestionnairesColumn(this));
        columns.add(new CoverSheetIdColumn(this));
        // This is the only EvaluationCountColumn in the list, and ResultsMailTableModel finds it
        // by class, removes it and re-adds it at the front.
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new LastEvaluationColumn(this, false, true));
        columns.add(new ParticipantCountColumn(this));
        columns.add(new ResponseRateColumn(this));
        columns.add(new EventTokensColumn(this, true));
        columns.add(new ResultPublishedColumn(this));
        columns.add(new QuestionnaireHintColumn(this));
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN))
            columns.add(new ParallelEventsColumn(this));
        if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
            columns.add(new StudIpIdColumn(this));
            columns.add(new StudIpSemesterColumn(this));
        }
        // Hands the finished list to the inherited addColumns before returning it, so subclasses
        // receive the list after this step.
        addColumns(columns, true);
        return columns;
    }

}
