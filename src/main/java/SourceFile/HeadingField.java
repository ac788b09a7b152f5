/*
 * Exposes the default-language text of the id-number instructions catalog under a fixed key; the
 * text is shown unchanged.
 */
package SourceFile;

import de.talvano.common.Language;

public final class HeadingField implements ParticipantField {
    @Override
    public final String getValue() {
        QuestionCatalog2 text = Application.createIdNumberInstructions();
        return text.getTextIn(Language.getDefaultLanguage());
    }

    @Override
    public final String formatValue(String val) {
        return val;
    }

    @Override
    public final String getKey() {
        return "matrikel.heading";
    }

    @Override
    public final void setValue(String val) {
        // Only the default language's text is replaced, and the catalog is saved right after.
        QuestionCatalog2 text = Application.createIdNumberInstructions();
        text.setTextIn(Language.getDefaultLanguage(), val);
        text.save();
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("participantselfident.title.it");
    }
}
