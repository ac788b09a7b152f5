package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Wizard to import Stud.IP courses into the current evaluation. The courses to import are chosen by category from a table with check boxes.
 */
public final class StudIpSelectionImportWizard extends ImportModule {
    public StudIpSelectionImportWizard() {
        super( "Stud.IP-Import" );
        initialize();
    }

    @Override
    public List getSteps() {
        // No term or evaluation pages, since the target is the current evaluation.
        Vector l = new Vector( 3 );
        l.add( new SourceSelectionPage() );
        l.add( new StudIpCourseSelectionPage() );
        l.add( new StudIpImportSummaryPage() );
        return l;
    }

    @Override
    public String getName() {
        return "Stud.IP-Import";
    }

    @Override
    public BackgroundTask getPanel() {
        // Same configuration as the partial import; only the wizard pages differ.
        StudIpEvaluationImportTask importTask = new StudIpEvaluationImportTask();
        importTask.configure( ((StudipSettings) data).semester, false, ((StudipSettings) data).personMap, ((StudipSettings) data).personHashMap
                , ((StudipSettings) data).steps, ((StudipSettings) data).authCode );
        return importTask;
    }

    @Override
    public ImportData5 createModel() {
        // Needs a loaded evaluation; a null one fails at getSubject.
        StudipSettings timeModel = new StudipSettings();
        // assume the currently loaded evaluation for this
        Evaluation existingEvaluation = AppContext.getCurrentEvaluation();
        timeModel.semester = existingEvaluation;
        timeModel.subject = existingEvaluation.getSubject();
        timeModel.term = null;
        return timeModel;
    }
}
