package SourceFile;

/**
 * A file name generator for documents that belong to a course as a whole: only the course
 * placeholders are filled in, the person given is not used.
 */
public class CourseFileNameGenerator extends FileNameGenerator {

    public CourseFileNameGenerator(String pattern) {
        super(pattern, EvaluationScope.SURVEY);
    }

    @Override
    public String nameFor(Course2 course, Person person) {
        return nameForSurvey(course);
    }

    @Override
    public String nameForParticipant(Course2 course, Object owner) {
        return nameForSurvey(course);
    }
}
