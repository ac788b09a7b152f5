/*
 * Full Stud.IP import wizard with five pages in order: term and subject, evaluation check, source
 * selection, course category choice and a summary. createModel starts from empty settings, and the
 * pages fill them. getPanel then copies the result field by field into an import task that has no
 * target evaluation.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Wizard to import Stud.IP events.
 */
public final class StudIpImportWizard extends ImportModule {
    public StudIpImportWizard() {
        super( "Stud.IP-Import" );
        initialize();
    }

    @Override
    public List getSteps() {
        Vector l = new Vector( 5 );
        l.add( new StudIpTermSubjectPage() );
        l.add( new StudIpEvaluationCheckPage() );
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
        StudIpEvaluationImportTask importTask = new StudIpEvaluationImportTask();
        importTask.period = ((StudipSettings) data).term;
        importTask.subject = ((StudipSettings) data).subject;
        importTask.evaluation = null;
        // The settings' flag decides whether existing data is deleted before the import.
        importTask.deleteExisting = ((StudipSettings) data).flag;
        importTask.personDrafts = ((StudipSettings) data).personMap;
        importTask.personHashes = ((StudipSettings) data).personHashMap;
        importTask.events = ((StudipSettings) data).steps;
        // authCode carries the semester ID that the downloader copied from the export parser.
        importTask.studIpSemesterId = ((StudipSettings) data).authCode;
        return importTask;
    }

    @Override
    public ImportData5 createModel() {
        return new StudipSettings();
    }
}
