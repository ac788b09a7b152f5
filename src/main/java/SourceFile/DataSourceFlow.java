/*
 * Wizard flow that imports courses into the evaluation that is current when createData runs. Its
 * pages are a data-source page followed by the course list, and it ends with an
 * EvaluationImportTask filled from the collected ImportSettings.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class DataSourceFlow extends LsfImportBase {
    @Override
    public final BackgroundTask createTask() {
        EvaluationImportTask task = new EvaluationImportTask();
        Evaluation evaluationPeriod = ((ImportSettings) data).evaluationPeriod;
        task.evaluation = evaluationPeriod;
        // With evaluation set, execute never reads courseSource, so null is enough here.
        task.courseSource = null;
        task.semester = evaluationPeriod.getSubject();
        task.deleteExisting = ((ImportSettings) data).deleteExisting;
        task.lecturers = ((ImportSettings) data).lecturersById;
        task.courses = ((ImportSettings) data).newCourses;

        return task;
    }

    @Override
    public final List getPages() {
        Initializer.getDeviceName();
        ArrayList pages = new ArrayList(3);
        pages.add(new DataSourcePage());
        pages.add(new CourseListPage());

        return pages;
    }

    @Override
    public final DataHolder createData() {
        data = new ImportSettings();

        // A null current evaluation would make getSubject throw NullPointerException.
        Evaluation evaluationPeriod = AppContext.getCurrentEvaluation();
        ((ImportSettings) data).evaluationPeriod = evaluationPeriod;
        ((ImportSettings) data).subject = evaluationPeriod.getSubject();
        ((ImportSettings) data).period = null;
        ((ImportSettings) data).deleteExisting = false;

        return (ImportSettings) data;
    }
}
