/*
 * Gives the text for TranslationView's language options button. It returns a message when no
 * catalog is selected or the catalog's shuffle flag is set, and returns null otherwise. A
 * MixedTypeException from getSelectedCatalog is turned into a one-catalog-at-a-time message.
 */
package SourceFile;

import java.util.Collection;

final class CatalogChangeValidator implements StringJoiner {
    private TranslationView owner;

    CatalogChangeValidator(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final String join(Collection collection) {
        QuestionCatalog catalog;
        try {
            if ((catalog = this.owner.getSelectedCatalog()) == null) {
                return "Kein Katalog gewählt";
            } else {
                return catalog.shuffle ? "Der Katalog ist verknüpft" : null;
            }
        } catch (MixedTypeException e) {
            return "Es kann nur ein Katalog gleichzeitig geändert werden.";
        }
    }
}
