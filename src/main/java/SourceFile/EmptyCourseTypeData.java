/*
 * EventType with one fixed label as both name and display name.
 */
package SourceFile;

final class EmptyCourseTypeData extends EventType {

    @Override
    public final String getName() {
        return "Kein";
    }

    @Override
    public final String getDisplayName() {
        return "Kein";
    }
}
