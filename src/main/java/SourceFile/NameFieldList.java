package SourceFile;

import java.util.LinkedList;

/**
 * List of first and last name fields.
 * 
 * 
 */
final class NameFieldList extends LinkedList {

    /**
     * Initializes the list to contain <code>FirstNameField</code> and
     * LastNameField.
     * 
     */
    NameFieldList(final ImportParticipantsWizard wizard) {
        super();

        // First name, then last name. The file step and the mapping show them in this order.
        add(new FirstNameField(wizard));
        add(new LastNameField(wizard));
    }
}
