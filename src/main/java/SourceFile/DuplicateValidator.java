package SourceFile;

import java.util.Collection;

/**
 * Toolbar check of the paper questionnaire settings list: duplicating is allowed when at least one setting is selected. A null result enables the
 * button; otherwise the text says why it is disabled.
 */
final class DuplicateValidator implements StringJoiner {

    private final PqSettingsPanel owner;

    DuplicateValidator(PqSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public String join(Collection selection) {
        return selection == null || selection.isEmpty() ? "Keine Einstellung zum Duplizieren ausgewählt." : null;
    }
}
