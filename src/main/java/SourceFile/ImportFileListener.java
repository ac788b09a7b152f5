/*
 * Imports exam content from a file the user picks. After the copyText(true) guard, it shows a file
 * chooser that is created lazily on the view. On a valid choice it stores the file in the view's
 * shared importSource and opens its dialog through a DialogOpenListener2 built once in the
 * constructor.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ImportFileListener implements ActionListener {
    
    // === enclosed elements ===
    
    private KlausurView view;
    private DialogOpenListener2 previewAction;
    
    
    // === constructors ===
    
    ImportFileListener(KlausurView view)
    {
        this.view = view;
        // Built once against importSource, the same object that actionPerformed fills in before
        // each call.
        this.previewAction = new DialogOpenListener2(view,
                view.importSource, false);
    }
    
    
    // === event handlers ===
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (view.copyText(true))
            return;
        
        if (view.fileChooser == null)
        {
            view.fileChooser = new FileSettingField(FileChooserMode.OPEN_FILE, "klaus", null);
        }
        
        view.fileChooser.showChooser();
        File theFile = view.fileChooser.getValidFile();
        // A cancelled or invalid choice yields null, which ends the action before importSource is
        // touched.
        if (theFile == null)
        {
            return;
        }
        
        // The source is configured before the dialog opens. replaceExisting is reset to true on
        // every import.
        view.importSource.importFile = theFile;
        view.importSource.replaceExisting = true;
        this.previewAction.actionPerformed(event);

    }

}
