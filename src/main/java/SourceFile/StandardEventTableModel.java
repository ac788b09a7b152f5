/*
 * Defines the full column set of the standard event list: identifiers, lecturers, questionnaires,
 * printing data, evaluation counts per source, participation and publication. These are followed
 * by import and platform ids that depend on enabled features. List order is display order, and
 * RawDataIdColumn stays last whatever features are on.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

public final class StandardEventTableModel extends AbstractEventTableModel {
    public StandardEventTableModel(Collection events) {
        super(events);
    }

    /**
     * Passes refreshEvents through to AbstractEventTableModel; the one-argument constructor leaves
     * that choice to the base class.
     */
    public StandardEventTableModel(Collection events, boolean refreshEvents) {
        super(events, refreshEvents);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelVeranstaltungenStandard";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new NrColumn(this));
        columns.add(new NumericNrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new CourseTypeColumn(this));
        columns.add(new LecturerColumn(this));
        columns.add(new LecturerRawIdColumn(this));
        columns.add(new AdditionalLecturersColumn(this));
        columns.add(new LecturerCountColumn(this));
        // Exercise groups and tutor count are gated with isFeatureEnabledOnDevice, and every other
        // optional column here with isFeatureEnabled.
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            columns.add(new ExerciseGroupsColumn(this));
            columns.add(new TutorCountColumn(this));
        }
        // Built with the single-argument constructor, where the mail models pass false.
        columns.add(new QuestionnaireSetsColumn(this));
        columns.add(new QuestionnaireCountColumn(this));
        // Degree programs and online run status sit between the questionnaire count and the
        // printed questionnaires only when their features are on; otherwise the printing columns
        // follow directly.
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
            columns.add(new DegreeProgramsColumn(this));
        if (Initializer.isFeatureEnabled(Feature.VA_ONLINE_RUN_STATUS))
            columns.add(new OnlineStatusColumn(this));
        columns.add(new PrintedQuestionnairesColumn(this));
        columns.add(new PrintDateColumn(this));
        columns.add(new PageCountColumn(this));
        columns.add(new CoverSheetIdColumn(this));
        columns.add(new PaperSettingColumn(this));
        // The total over all sources is flagged true, then online, pending, paper and stray paper
        // are each flagged false.
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.ONLINE));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PENDING));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.PAPER));
        columns.add(new EvaluationCountColumn(this, false, EvaluationSource.STRAY_PAPER));
        columns.add(new LastEvaluationColumn(this, false, true));
        columns.add(new ParticipantCountColumn(this));
        columns.add(new ResponseRateColumn(this));
        columns.add(new EventTokensColumn(this, false));
        columns.add(new ResultPublishedColumn(this));
        // The languages column appears only with QUESTIONNAIRE_I18N, the same flag that switches
        // ContentColumn and HeadingColumn to per-language text.
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
            columns.add(new LanguagesColumn(this));
        columns.add(new QuestionnaireHintColumn(this));
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN))
            columns.add(new ParallelEventsColumn(this));
        if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
            columns.add(new StudIpIdColumn(this));
            columns.add(new StudIpSemesterColumn(this));
        }
        // Each external system contributes its id column only when its feature is on, in this
        // fixed order.
        if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET))
            columns.add(new CampusNetCourseIdColumn(this));
        if (Initializer.isFeatureEnabled(Feature.ACTIONS_IMPORT))
            columns.add(new ActionsIdColumn(this));
        if (Initializer.isFeatureEnabled(Feature.EVENTO_IMPORT))
            columns.add(new EventoIdColumn(this));
        if (Initializer.isFeatureEnabled(Feature.EENA_IMPORT))
            columns.add(new EenaIdColumn(this));
        if (Initializer.isFeatureEnabled(Feature.LISSY))
            columns.add(new LissyIdColumn(this));
        if (Initializer.isFeatureEnabled(Feature.MOODLE)) {
            columns.add(new MoodleCourseIdColumn(this));
        }

        if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
            columns.add(new SemiroIdColumn(this));
        }

        if (Initializer.isFeatureEnabled(Feature.CAMPUS_DUAL_IMPORT))
            columns.add(new CampusDualIdColumn(this));

        columns.add(new RawDataIdColumn(this));
        // Passes the list through the inherited addColumns before returning it.
        addColumns(columns, true);
        return columns;
    }

}
