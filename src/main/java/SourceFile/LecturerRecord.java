package SourceFile;

/**
 * A lecturer read from the lecturer list of a campus system import, before it becomes a
 * {@link ParticipantInfo}. The e-mail address is the key under which the person is known.
 */
final class LecturerRecord {
    final String id;
    final String title;
    final String firstName;
    final String lastName;
    final String key;

    LecturerRecord(String id, String title, String firstName, String lastName, String email) {
        this.id = id;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.key = email;
    }
}
