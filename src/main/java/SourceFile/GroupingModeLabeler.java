/*
 * Turns a GroupingMode into its label for the combo; any other object, null included, becomes an
 * empty string.
 */
package SourceFile;

final class GroupingModeLabeler implements TextDescriber {

    @Override
    public final String describe(Object o) {
        if (!(o instanceof GroupingMode)) {
            return "";
        }
        return ((GroupingMode) o).label;
    }

}
