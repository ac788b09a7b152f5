/*
 * Supplies the text for the file-import button's validator: the label of the catalog that all
 * selected elements share. If no catalog is selected, it returns a message saying so. If the
 * selection spans several catalogs, it logs the exception and returns a generic error message.
 */
package SourceFile;

import java.util.Collection;

final class CatalogTitleProvider2 implements StringJoiner {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    CatalogTitleProvider2(KlausurView view)
    {
        this.view = view;
    }
    
    
    @Override
    public final String join(Collection selectedItems)
    {
        QuestionCatalog catalog;
        
        try {
            // getCommonType falls back to the designer's catalog when nothing is selected, so null
            // here means there is no catalog at all.
            catalog = view.getCommonType();
            if (catalog == null)
                return Messages.getDefaultMessage("klausurview.er.no.catalog.selected");
        } catch (MixedTypeException e) {
            KlausurView.LOG.error("", e);
            return Messages.getDefaultMessage("generic.unknown.error");
        }
        return catalog.getCatalogLabel();
    }

}
