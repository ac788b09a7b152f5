package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses (waves) of an evaluation as the result, export and print tables list them.
 */
public final class Courses {

    private Courses() {
    }

    /**
     * The courses of the evaluation in their stored order; none without an evaluation.
     */
    public static List getCoursesFor(Evaluation evaluation) {
        return evaluation == null ? new ArrayList() : new ArrayList(Course2.findAll(evaluation));
    }
}
