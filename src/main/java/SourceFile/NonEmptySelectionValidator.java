package SourceFile;

import java.util.Collection;

/**
 * Toolbar check of the paper questionnaire settings list: allowed when at least one setting is selected. A null result enables the
 * button; otherwise the text says why it is disabled.
 */
final class NonEmptySelectionValidator implements StringJoiner {

    private final PqSettingsPanel owner;

    NonEmptySelectionValidator(PqSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public String join(Collection selection) {
        return selection == null || selection.isEmpty() ? "Keine Einstellung ausgewählt." : null;
    }
}
