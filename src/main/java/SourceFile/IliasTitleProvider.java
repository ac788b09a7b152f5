/*
 * Supplies the validator text for the second import button: the label of the catalog shared by the
 * selection. Otherwise it returns a no-catalog message, or a generic error after logging that the
 * elements belong to different catalogs.
 */
package SourceFile;

import java.util.Collection;

final class IliasTitleProvider implements StringJoiner {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    IliasTitleProvider(KlausurView view)
    {
        this.view = view;
    }
    
    
    @Override
    public final String join(Collection selectedItems)
    {
        QuestionCatalog catalog;
        
        try {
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
