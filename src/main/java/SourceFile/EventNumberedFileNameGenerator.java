package SourceFile;

/**
 * A file name generator whose names carry the course (event) number: the pattern is resolved as
 * usual, with the exam's variables, and the number of the course is appended, unless the pattern
 * already names it.
 */
public class EventNumberedFileNameGenerator extends FileNameGenerator {

    public EventNumberedFileNameGenerator(String pattern) {
        super(pattern);
    }

    @Override
    public String nameFor(Course2 course, Person person) {
        String resolved = AddressFormatter.replaceAllPlaceholders(course, person, pattern);
        if (course != null) {
            // the exam's own variables: exam title or id, participant, variant
            resolved = AddressFormatter.replaceCourseDetails(course, resolved, true);
        }
        if (course != null && !pattern.contains("$$nummer$$") && !de.talvano.common.Stuff.isEmpty(course.getKvvId(), true)) {
            resolved = resolved + "_" + course.getKvvId();
        }
        return register(java.util.Arrays.asList(course, person), resolved);
    }
}
