package SourceFile;

/**
 * Course table of the course data module, where course data are maintained, with the actions of
 * the evaluation management on the selected courses.
 */
public class CourseEvaluationManagementPanel extends EvaluationManagementPanel {
}
