/*
 * Starts the second import flow from the toolbar. It does nothing when copyText(true) returns
 * true. Otherwise it makes sure the view holds a QtiImportModule, then defers to
 * DialogOpenListener2 with the background task given at construction.
 */
package SourceFile;

import java.awt.event.ActionEvent;

final class IliasImportListener extends DialogOpenListener2 {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    IliasImportListener(KlausurView view, BackgroundTask task, boolean verifyDialogSubmit)
    {
        super(view, task, verifyDialogSubmit);
        this.view = view;
    }
    
    
    // === event handlers ===
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (view.copyText(true))
            return;
        
        // The module is created on the first click and kept on the view, so later clicks reuse the
        // module that IliasImportJob executes.
        if (view.importJob == null)
        {
            view.importJob = new QtiImportModule();
        }
        
        super.actionPerformed(e);
    }

}
