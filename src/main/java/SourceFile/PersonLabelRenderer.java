/*
 * Makes a one-line label for lists; null becomes an empty string and non-person values use
 * toString.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class PersonLabelRenderer implements TextDescriber {

    @Override
    public final String describe(Object value) {
        if (value instanceof Person) {
            Person p = (Person) value;
            // Truncates before appending, so the archive suffix is never cut off.
            String text = Stuff.truncate(p.toString(), 65);

            // suffix is appended to name if person is archived
            return text
                + (p.getArchived().booleanValue() ? " (archiviert)" : "");
        }
        return (value != null) ? value.toString() : "";
    }

}
