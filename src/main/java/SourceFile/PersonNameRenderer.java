/*
 * Shows persons by formatted name; other values by toString, null as empty string.
 */
package SourceFile;

final class PersonNameRenderer implements TextDescriber {
    @Override
    public final String describe(Object value) {
        if (value instanceof Person) {
            Person p = (Person) value;
            return p.getFormattedName();
        }
        return (value != null) ? value.toString() : "";
    }

}
