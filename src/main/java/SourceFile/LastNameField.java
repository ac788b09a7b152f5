/*
 * Import field for the last name. It displays and stores the value in the record's code field and
 * exports a course lecturer's last name.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Property for storing the participant's last name.
 * 
 * 
 */
final class LastNameField extends AbstractExportField {

    private ImportParticipantsWizard wizard;

    LastNameField(final ImportParticipantsWizard wizard) {
        super();
        this.wizard = wizard;
    }

    @Override
    public final String key() {
        return Messages.getDefaultMessage("importparticipant.last.name");
    }

    @Override
    public final String toDisplayString(final Object o) {
        final QuestionRecord p = (QuestionRecord) o;

        return p.code;
    }

    @Override
    public final String buildValue(final String input, final Object row, final List allRows) {
        final QuestionRecord p = (QuestionRecord) row;

        // Input is limited to 100 characters. When that changes the value, the warning is labelled
        // with the "participants.last.name" message, not this field's own key. The shortened value
        // is stored regardless, and null is returned, so the row is never rejected here.
        final String truncatedInput = Stuff.truncate(input, 100);

        if (!Messages.equalsCollated(truncatedInput, input)) {
            ImportParticipantsWizard.addTruncationWarning(Messages.getDefaultMessage("participants.last.name"), input, truncatedInput);
        }

        p.code = truncatedInput;

        return null;
    }

    @Override
    public final String format(final Object o) {
        final Course2 course = (Course2) o;

        return course.getLecturer().getLastName();
    }

}
