/*
 * Labels a participant event for the overwrite question. It uses the lecturer's full name when not
 * blank, otherwise an id-number text for a non-blank id other than "0", otherwise a no-name text.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class ParticipantLabeler implements TextDescriber {
    private AssessmentUploadTask owner;

    ParticipantLabeler(AssessmentUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public final String describe(Object o) {
        Course2 permu = (Course2) o;
        String name;
        if ((name = Stuff.emptyToNull(permu.getLecturer().getFullName(), true)) != null) {
            return name;
        } else {
            String value;
            // The id-number text shows the trimmed id, while the no-name text receives the id
            // untrimmed.
            return !Stuff.isBlank(value = permu.getKvvId()) && !Messages.equalsCollated(value = value.trim(), "0") ? Messages.getDefaultMessage("klausupload.in.participant.idno", value) : Messages.getDefaultMessage("klausupload.in.participant.noname", permu.getKvvId());
        }
    }
}
