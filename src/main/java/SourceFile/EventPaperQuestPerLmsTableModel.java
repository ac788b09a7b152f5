/*
 * Course table model for paper questionnaires per LMS, with a fixed column list that starts with
 * the availability column. Exercise-group, parallel-event and STUD_IP columns are added only when
 * their feature is enabled. The list ends with participants and the questionnaire hint.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public final class
EventPaperQuestPerLmsTableModel extends
        AbstractEventTableModel {
    public EventPaperQuestPerLmsTableModel(
            Collection courses) {
        super(courses);
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenPaperQuestPerLms";
    }

    @Override
    public final ArrayList buildColumns() {
        ArrayList columns =
                new ArrayList();
        // AvailableColumn takes this model's type, so it can only be placed in this table.
        columns.add(
                new AvailableColumn(this));
        columns.add(new NrColumn(this));
        columns.add(
                new NumericNrColumn(
                        this));
        columns.add(
                new EntityNameColumn(this));
        columns.add(
                new CourseCategoryColumn(
                        this));
        columns.add(
                new CourseTypeColumn(this));
        columns.add(
                new LecturerColumn(this));
        columns.add(
                new AdditionalLecturersColumn(
                        this));
        // Exercise groups are checked per device with isFeatureEnabledOnDevice; the other two
        // flags use isFeatureEnabled. Because columns are added conditionally, later positions
        // shift with the enabled features: with exercise groups off, the printed-questionnaires
        // column moves up one place.
        if (
                Initializer.
                        isFeatureEnabledOnDevice(
                                Feature.UEBUNGSGRUPPEN)) {
            columns.add(
                    new ExerciseGroupsColumn(
                            this));
        }
        // Passed true as its extra flag, unlike the one-argument form in the plain
        // paper-questionnaire model.
        columns.add(
                new PrintedQuestionnairesColumn(
                        this, true));
        columns.add(
                new PrintDateColumn(
                        this));
        columns.add(
                new PageCountColumn(
                        this));
        if (
                Initializer.
                        isFeatureEnabled(
                                Feature.PARALLELE_VERANSTALTUNGEN)) {
            columns.add(
                    new ParallelEventsColumn(
                            this));
        }
        if (
                Initializer.
                        isFeatureEnabled(
                                Feature.STUD_IP)) {
            columns.add(
                    new StudIpIdColumn(
                            this));
            columns.add(
                    new StudIpSemesterColumn(
                            this));
        }
        columns.add(
                new ParticipantCountColumn(
                        this, true));
        columns.add(
                new QuestionnaireHintColumn(
                        this));
        return columns;
    }
}
