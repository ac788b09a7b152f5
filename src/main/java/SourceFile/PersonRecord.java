package SourceFile;

/**
 * One person read from a Semiro export: a tutor or a participant of a course. The Semiro person id
 * also serves as the login of a person created from the record.
 */
public final class PersonRecord {
    final String semiroId;
    final String login;
    final String salutation;
    final String email;
    /** the same address as {@link #email}, under the name the mail steps read */
    final String mail;
    final String firstName;
    final String lastName;
    final String title;

    public PersonRecord(String personId, String salutation, String email, String firstName,
            String lastName, String title) {
        this.semiroId = personId;
        this.login = personId;
        this.salutation = salutation;
        this.email = email;
        this.mail = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (String part : new String[] { title, firstName, lastName }) {
            if (part != null && part.length() > 0) {
                b.append(b.length() > 0 ? " " : "").append(part);
            }
        }
        return email == null ? b.toString() : b.append(" <").append(email).append('>').toString();
    }
}
