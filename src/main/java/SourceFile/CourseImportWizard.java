/*
 * Import wizard with two pages, semester choice then summary, that share one ImportState and whose
 * result becomes an upload task. createData must run before createTask, because createTask reads
 * the evaluation and the course lists stored in that state.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class CourseImportWizard extends ImportModule {

    public CourseImportWizard() {
        super("Hochschul-Import");
        initialize();
    }

    @Override
    public final List getPages() {
        List list;
        (list = new ArrayList()).add(new SemesterPage());
        list.add(new CourseImportSummaryPage());
        return list;
    }

    @Override
    public final BackgroundTask createTask() {
        UploadDataTask task;
        // The state holds the current evaluation; the task takes its semester and its subject.
        Evaluation evaluation = ((ImportState) this.data).semester;
        (task = new UploadDataTask()).semester = evaluation.getEnvironment();
        task.lecturerDrafts = ((ImportState) this.data).lecturers;
        // Courses left for import become new courses and the duplicates list becomes the updated
        // ones; the existing list is not passed on.
        task.newCourses = ((ImportState) this.data).courses;
        task.updatedCourses = ((ImportState) this.data).duplicates;
        task.semesterRepository = null;
        task.organization = evaluation.getSubject();
        return task;
    }

    @Override
    public final String getName() {
        return "Hochschul-Import";
    }

    @Override
    public final ImportData5 createData() {
        // A new state for each run, seeded with the evaluation that is current at that moment.
        this.data = new ImportState();
        ((ImportState) this.data).semester = AppContext.getCurrentEvaluation();
        return (ImportState) this.data;
    }

}
