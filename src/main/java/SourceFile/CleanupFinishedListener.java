/*
 * Runs after the cleanup task. It resets the folders, deletes the outputs and refreshes the view,
 * then reports failed paths in an HTML error dialog, turns processing off in the distribution
 * Initializer checks for, and calls the dialog's done listener if one is set.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;

final class CleanupFinishedListener implements Executable {
    private CleanupDialog dialog;

    CleanupFinishedListener(CleanupDialog dialog) {
    	
        this.dialog = dialog;
        
    }
    
    @Override
    public final void execute() {
    	
        Initializer.resetDirs();
        AppContext.getScanFolders().deleteOutputs();
        AppContext.refreshCurrent();
        
        if (!dialog.failedFiles.isEmpty()) {
        	
            // With 15 failures ten paths are listed and a last line gives the count of the other
            // 5; with exactly 11 the eleventh path is shown on that line instead.
            int maxSize = Math.min(dialog.failedFiles.size(), 10);
            StringBuilder message = new StringBuilder("<html>");
            
            // The heading names failed deletes in delete mode and failed moves in archive mode.
            if (!dialog.archive) {
            	
            	message.append(Messages.getDefaultMessage("paperappcleanupactiondialog.no.delete"));
            	
            } else {
            	
            	message.append(Messages.getDefaultMessage("paperappcleanupactiondialog.no.move"));
            	
            }
            
            message.append("<br/>");
            
            for (int i = 0; i < maxSize; i++) {
                message.append("<br/>");
                message.append(((File) dialog.failedFiles.get(i)).getAbsolutePath());
            }
            
            if (dialog.failedFiles.size() > 10) {
            	
                message.append("<br/>");
                if (dialog.failedFiles.size() == 11) {
                	
                    message.append(((File) dialog.failedFiles.get(10)).getAbsolutePath());
                    
                } else {
                	
                    message.append(Messages.getDefaultMessage("paperappcleanupactiondialog.more.files", dialog.failedFiles.size() - 10));
                    
                }
                
            }
            
            DialogUtils.showError(Messages.getDefaultMessage("paperappcleanupactiondialog.er.title.not.all.deleted"), message.toString());
            
        }
        
        if (Initializer.isZiabDistribution()) {
        	
            AppContext.setProcessingEnabled(false);
            
        }

        // The done listener is called last, after the folders and the view have been refreshed and
        // any error has been shown.
        if (dialog.doneListener != null) {
            dialog.doneListener.execute();
        }
        
    }
    
}
