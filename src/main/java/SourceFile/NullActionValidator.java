package SourceFile;

import java.util.Collection;

/**
 * Toolbar check of the paper questionnaire settings list: always allowed, whatever is selected. A null result enables the
 * button; otherwise the text says why it is disabled.
 */
final class NullActionValidator implements StringJoiner {

    private final PqSettingsPanel owner;

    NullActionValidator(PqSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public String join(Collection selection) {
        return null;
    }
}
