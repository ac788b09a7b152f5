/*
 * Five-page wizard flow for the LSF import. The pages fill an ImportSettings that starts with only
 * deleteExisting set to false. createTask then passes the chosen period, subject, lecturers and
 * courses to an EvaluationImportTask.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationImportFlow extends LsfImportBase {
    @Override
    public final BackgroundTask createTask() {
        EvaluationImportTask task = new EvaluationImportTask();
        // configure clears the task's evaluation, so execute looks up or creates one from the
        // period passed as courseSource.
        task.configure(
                ((ImportSettings) data).period,
                ((ImportSettings) data).subject,
                ((ImportSettings) data).deleteExisting,
                ((ImportSettings) data).lecturersById,
                ((ImportSettings) data).newCourses
        );

        return task;
    }

    @Override
    public final List getPages() {
        ArrayList pages = new ArrayList(5);
        pages.add(new ServerUrlPage());
        pages.add(new BasicDataPage2());
        pages.add(new EvaluationCheckPage2());
        pages.add(new InstitutionSelectPage());
        pages.add(new CourseListPage());

        return pages;
    }

    public static boolean isLsfEnabled() {
        return Initializer.isFeatureEnabled(Feature.LSF);
    }

    @Override
    public final DataHolder createData() {
        data = new ImportSettings();

        ((ImportSettings) data).deleteExisting = false;

        return (ImportSettings) data;
    }
}
