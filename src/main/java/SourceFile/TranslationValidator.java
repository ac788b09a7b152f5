/*
 * Validation for TranslationView's spelling button. It collects the selection with the same flag
 * TranslationAddAction uses and returns languageModel's validateSelection result for it.
 */
package SourceFile;

import java.util.Collection;
import java.util.List;

final class TranslationValidator implements StringJoiner {
    private TranslationView owner;

    TranslationValidator(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final String join(Collection collection) {
        List selection = owner.collectSelection(true);
        return this.owner.languageModel.validateSelection(selection);
    }
}
