/*
 * Wizard variant that adds courses given by their Stud.IP IDs to the currently loaded evaluation.
 * The ID page downloads the exports into the settings, and getPanel hands the collected persons,
 * person hashes and courses to an import task aimed at that existing evaluation.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Wizard to import some Stud.IP courses, given by their IDs, into the current evaluation.
 */
public final class PartialStudIpImportWizard extends ImportModule {
    public PartialStudIpImportWizard() {
        super( "Einige Stud.IP-Veranstaltungen importieren" );
        initialize();
    }

    @Override
    public List getSteps() {
        // There is no course selection page here, so every course the download puts into steps
        // reaches the import.
        Vector l = new Vector( 2 );
        l.add( new StudIpSourcePage() );
        l.add( new StudIpImportSummaryPage() );
        return l;
    }

    @Override
    public String getName() {
        return "Stud.IP-Import (wenige)";
    }

    @Override
    public BackgroundTask getPanel() {
        StudIpEvaluationImportTask importTask = new StudIpEvaluationImportTask();
        // authCode here holds the semester ID that the downloader copied from the export parser.
        importTask.configure( ((StudipSettings) data).semester, false, ((StudipSettings) data).personMap, ((StudipSettings) data).personHashMap
                , ((StudipSettings) data).steps, ((StudipSettings) data).authCode );
        return importTask;
    }

    @Override
    public ImportData5 createModel() {
        StudipSettings timeModel = new StudipSettings();
        // have same semester and subject like the existing evaluation
        Evaluation existingEvaluation = AppContext.getCurrentEvaluation();
        timeModel.semester = existingEvaluation;
        timeModel.subject = existingEvaluation.getSubject();
        timeModel.term = null;
        return timeModel;
    }
}
