/*
 * Course table model for paper questionnaires, with one course per row. Columns: number, numeric
 * number, name, category, type, lecturer and additional lecturers, then the optional
 * exercise-group column, printed questionnaires, print date and page count. Optional
 * parallel-event and STUD_IP columns follow, and participants and the questionnaire hint close the
 * list. Creation only sets the rows, through the one-argument base constructor.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public final class
EventPaperQuestTableModel extends
        AbstractEventTableModel {
    public EventPaperQuestTableModel(
            Collection courses) {
        super(courses);
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenPaperQuest";
    }

    @Override
    public final ArrayList buildColumns() {
        ArrayList columns =
                new ArrayList();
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
        // Checked per device, unlike the two feature flags below, which use isFeatureEnabled.
        if (
                Initializer.
                        isFeatureEnabledOnDevice(
                                Feature.UEBUNGSGRUPPEN)) {
            columns.add(
                    new ExerciseGroupsColumn(
                            this));
        }
        // Built without the extra flag that the per-LMS model passes as true.
        columns.add(
                new PrintedQuestionnairesColumn(
                        this));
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
        // Both STUD_IP columns come and go together under one flag, so they stay adjacent.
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
        // ParticipantCountColumn gets true here, as in the export and per-LMS models.
        columns.add(
                new ParticipantCountColumn(
                        this, true));
        columns.add(
                new QuestionnaireHintColumn(
                        this));
        // Nothing is appended to the list here; addColumns is not called.
        return columns;
    }
}
