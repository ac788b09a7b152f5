package SourceFile;

import java.util.Collection;

/**
 * Toolbar check of the paper questionnaire settings list: allowed when exactly one setting is selected. A null result enables the
 * button; otherwise the text says why it is disabled.
 */
final class SingleSelectionValidator implements StringJoiner {

    private final PqSettingsPanel owner;

    SingleSelectionValidator(PqSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public String join(Collection selection) {
        return selection != null && selection.size() == 1 ? null : "Bitte genau eine Einstellung auswählen.";
    }
}
