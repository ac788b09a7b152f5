/*
 * Refreshes the language choice of the overall evaluation page after the catalog selection
 * changes, offering only languages complete in every chosen catalog and keeping the earlier choice
 * when it is still offered.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.List;

final class LanguageUpdateListener implements ActionCallback {
    private OverallEvaluationPage page;

    LanguageUpdateListener(OverallEvaluationPage page) {
        this.page = page;
    }

    /** Aktualisiert die wählbaren Sprachen und behält die bisherige Auswahl, falls möglich.
     */
    @Override
    public final void execute() {
        Language currentSelection = (Language) page.languageBox.getRealSelection();
        List newItems = QuestionCatalog2.intersectCompleteLanguages(page.catalogSelection.getRightItems());
        page.languageBox.replaceItems(newItems, false);
        // The selection is read before replaceItems and set again only if it is not null and the
        // new list contains it.
        if (currentSelection != null && newItems.contains(currentSelection)) {
            page.languageBox.setSelectedItem(currentSelection);
        }
    }
}
