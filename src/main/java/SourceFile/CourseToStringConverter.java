/*
 * Describes a Course2 by its formatted participant name; null or any other object yields an empty
 * string.
 */
package SourceFile;

final class CourseToStringConverter implements TextDescriber {
    /** {@inheritDoc} */
    @Override
    public final String describe(final Object o) {
        if (!(o instanceof Course2)) {
            return ""; //$NON-NLS-1$
        }
        return Application.formatParticipantName(
                (Course2) o);
    }
}
