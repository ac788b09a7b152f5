/*
 * Read-only results table for courses. It combines lecturer, exercise-group, questionnaire-set,
 * online-status, print, cover-sheet, evaluation-count, participant, token, parallel-event and
 * STUD_IP columns, several behind feature flags, and ends with addColumns. Unlike the other course
 * models here, it uses the two-argument base constructor, so refresh already runs during
 * construction. The class itself is not final, though getModelName and buildColumns are.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class
EventReadOnlyResultsTableModel
        extends AbstractEventTableModel {
    static {
        Logger.getLogger(
                EventReadOnlyResultsTableModel.class);
    }

    public
    EventReadOnlyResultsTableModel(
            Collection events) {
        // Passes filtered as true; this base constructor also calls refresh, so column settings
        // are applied while the object is being built.
        super(events, true);
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVeranstaltungenReadOnlyResults";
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
                new LecturerRawIdColumn(
                        this));
        columns.add(
                new AdditionalLecturersColumn(
                        this));
        columns.add(
                new LecturerCountColumn(
                        this));
        // Exercise groups and the tutor count appear together, and only when the device has the
        // exercise-group feature.
        if (
                Initializer.
                        isFeatureEnabledOnDevice(
                                Feature.UEBUNGSGRUPPEN)) {
            columns.add(
                    new ExerciseGroupsColumn(
                            this));
            columns.add(
                    new TutorCountColumn(
                            this));
        }
        columns.add(
                new QuestionnaireSetsColumn(
                        this));
        columns.add(
                new QuestionnaireCountColumn(
                        this));
        // The online-status column depends on VA_ONLINE_RUN_STATUS; when that is off, every later
        // column moves up one position.
        if (
                Initializer.
                        isFeatureEnabled(
                                Feature.
                                        VA_ONLINE_RUN_STATUS)) {
            columns.add(
                    new OnlineStatusColumn(
                            this));
        }
        columns.add(
                new PrintedQuestionnairesColumn(
                        this));
        columns.add(
                new PrintDateColumn(
                        this));
        columns.add(
                new PageCountColumn(
                        this));
        columns.add(
                new CoverSheetIdColumn(
                        this));
        // Five evaluation counts, one per EvaluationSource, all with true as the flag, in the same
        // order as in the export model.
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.ALL));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.ONLINE));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.PENDING));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.PAPER));
        columns.add(
                new EvaluationCountColumn(
                        this, true,
                        EvaluationSource.STRAY_PAPER));
        // Both flags are true here, whereas the export and PDF models pass false, then true.
        columns.add(
                new LastEvaluationColumn(
                        this, true,
                        true));
        // Participant count without the extra flag, unlike the export and paper models, which pass
        // true.
        columns.add(
                new ParticipantCountColumn(
                        this));
        columns.add(
                new EventTokensColumn(
                        this,
                        true));
        // Parallel-event and STUD_IP columns come last before addColumns, so whether they appear
        // doesn't move the columns above them.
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
        // addColumns receives the fully built list, including every feature-gated column that was
        // enabled.
        addColumns(columns, true);
        return columns;
    }
}
