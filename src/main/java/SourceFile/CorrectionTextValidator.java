/*
 * Variant of the correction action that edits blocks through a layout editor and applies different
 * selection rules. It requires each block to have catalog items and a catalog with at least one
 * language for which hasLanguage holds, checked before the shuffled-catalog ownership test; the
 * block's own unlock state is not consulted.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CorrectionTextValidator extends CorrectionTextAction {

    private static final Logger LOG= Logger.getLogger(CorrectionTextValidator.class);

    @Override
    protected final AbstractEditor createCorrectionHandler(Block element) {
        return AbstractEditor.createLayoutEditor(element.getClass(), false, true,true);
    }

    @Override
    public final String validateSelection(Collection elements) {
        if (elements==null || elements.isEmpty()) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Block editor = (Block) it.next();
            // An empty item list stops validation at once with a fixed German message rather than
            // a localized one.
            if (editor.getCatalogItems().isEmpty()) {
                return "Es sind keine zusätzlichen Sprachen für diesen Fragenkatalog eingerichtet.";
            }
            if (!editor.isPrintable() || !editor.canMarkChanged()) {
                return Messages.getDefaultMessage("correcttexts.er.nocorrectionpossible", new Object[0]);
            }
            QuestionCatalog catalog= editor.getCatalog();
            // true as soon as one of the catalog's languages, or else its own language, qualifies
            boolean hasAnyLanguage= false;
            // A block without catalog leaves hasAnyLanguage false and gets the not-locked message;
            // with languages A and B where only B passes hasLanguage, the loop stops at B.
            if (catalog!=null) {
                for (Iterator langs = catalog.languages.iterator(); langs.hasNext();) {
                    if (catalog.hasLanguage((Language) langs.next())) {
                        hasAnyLanguage= true;
                        break;
                    }
                }
                if (!hasAnyLanguage) {
                    hasAnyLanguage= catalog.hasLanguage(catalog.language);
                }
            }
            if (!hasAnyLanguage) {
                return Messages.getDefaultMessage("correcttexts.er.notlocked", new Object[0]);
            }
            catalog= editor.getCatalog();
            if (catalog!=null && catalog.shuffle && !catalog.isOwnedByCurrentUser()) {
                return Messages.getDefaultMessage("correcttexts.er.nocorrectioninlinkedcatalogs", new Object[0]);
            }

        }
        return null;
    }

    @Override
    public final String checkSelection(Object selection) {
        return validateSelection((Collection) selection);
    }
}
