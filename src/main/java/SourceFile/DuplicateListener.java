/*
 * Handles clicks on the duplicate button. When copyText(true) reports true, nothing else happens.
 * Otherwise the current selection goes to the view's shared duplicator, which KlausurView creates
 * while building its toolbar.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DuplicateListener implements ActionListener {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    DuplicateListener(KlausurView view)
    {
        this.view = view;
    }
    
    
    // === event handlers ===
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (view.copyText(true))
            return;
        
        List selectedItems = view.getSelectedItems();
        view.duplicator.duplicateElements(selectedItems);
    }

}
