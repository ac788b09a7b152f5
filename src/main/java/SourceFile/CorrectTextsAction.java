package SourceFile;

import java.util.Collection;

/**
 * Correction of the texts of the items selected in a catalog view. The view sets the catalog it
 * shows before each use; items of a shuffled catalog that belongs to another user cannot be
 * corrected.
 */
final class CorrectTextsAction extends CorrectionTextAction {

    /** the catalog of the selected items, set by the view */
    QuestionCatalog catalog;

    /** @return null when the items may be corrected, else why not */
    String getCorrectionError(Collection selected) {
        if (catalog != null && catalog.shuffle && !catalog.isOwnedByCurrentUser()) {
            return Messages.getDefaultMessage("correcttexts.er.nocorrectioninlinkedcatalogs", new Object[0]);
        }
        return validateSelection(selected);
    }

    /** Opens one correction dialog per selected item, if the items may be corrected. */
    void showCorrectionDialogs(Collection selected) {
        String error = getCorrectionError(selected);
        if (error != null) {
            UiFactory.showErrorMessage(error);
            return;
        }
        correctAll(selected);
    }
}
