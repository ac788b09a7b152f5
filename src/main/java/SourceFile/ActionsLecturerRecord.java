package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * A staff member read from an actions export: name, title, contact and the keys of the courses
 * the person teaches. Salutation and user name are kept as the two extra values of the person.
 */
final class ActionsLecturerRecord {
    final String firstName;
    final String lastName;
    final String title;
    final String email;
    final String extra1;
    final String extra2;
    final List lecturerKeys;

    ActionsLecturerRecord(String firstName, String lastName, String title, String email, String salutation,
            String username, List lecturerKeys) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.email = email;
        this.extra1 = salutation;
        this.extra2 = username;
        this.lecturerKeys = lecturerKeys == null ? Collections.EMPTY_LIST : lecturerKeys;
    }

    /** Title, first and last name, as the import summary lists the lecturers of a course. */
    public String getDisplayName() {
        StringBuilder b = new StringBuilder();
        for (String part : new String[] { title, firstName, lastName }) {
            if (part != null && part.trim().length() > 0) {
                if (b.length() > 0) {
                    b.append(' ');
                }
                b.append(part.trim());
            }
        }
        return b.toString();
    }
}
