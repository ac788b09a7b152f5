/*
 * Background task that runs the view's importJob through ActionRunner, with an empty name and no
 * progress dialog. The job must exist before execute runs; IliasImportListener creates it before
 * handing over to its superclass.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class IliasImportJob extends BackgroundTask {
    
    // === enclosed elements ===
    
    private KlausurView view;
    
    
    // === constructors ===
    
    IliasImportJob(KlausurView view)
    {
        this.view = view;
    }
    
    
    @Override
    public final void execute()
    {
        ActionRunner.execute(view.importJob);
    }

    @Override
    public final String getName()
    {
        return "";
    }
    
    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

}
