/*
 * Handles clicks on the delete button. When copyText(true) reports true, nothing else happens.
 * Otherwise the current selection goes to the view's shared deleter, which KlausurView creates
 * while building its toolbar.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DeleteListener implements ActionListener {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    DeleteListener(KlausurView view)
    {
        this.view = view;
    }
    
    
    // === event handlers ===
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (view.copyText(true))
            return;
        
        List selectedItems = view.getSelectedItems();
        view.deleter.deleteElements(selectedItems);
    }

}
