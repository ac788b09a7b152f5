/*
 * Does the cleanup chosen in CleanupDialog as a background task. It either deletes every rec file,
 * or moves the input folder's top-level entries into the dialog's archive folder and then
 * recreates the moved directories empty. Each entry that fails goes into the dialog's failedFiles,
 * cleared first so that a rerun reports only its own failures. The folder counts are recomputed at
 * the end in both modes.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CleanupTask extends BackgroundTask {
    private CleanupDialog dialog;
    
    CleanupTask(CleanupDialog dialog) {
    	
        this.dialog = dialog;
        
    }
    
    @Override
    public final void execute() {

        dialog.failedFiles.clear();
        
        if (!dialog.archive) {
        	
            Iterator iter = dialog.listRecFiles(false).iterator();
            
            while (iter.hasNext()) {
            	
                File file = (File) iter.next();
                
                // A failed delete is recorded and the loop goes on, so the other files are still
                // deleted.
                if (!file.delete()) {
                	
                    dialog.failedFiles.add(file);
                    
                }
                
            }
            
        } else {
        	
            // False keeps the folder name that execute showed in the preview.
            File destDir = dialog.getArchiveDir(false);
            
            if (!destDir.exists()) {
            	
                destDir.mkdirs();
                
            }
            
            // Only top-level entries are listed, without empty directories and without the backup
            // folder.
            List scanSubDirs = dialog.listInputFiles(false);
            // The directory paths are noted before the move so they can be recreated afterwards:
            // input/a moves to the archive as a, and an empty input/a is made again.
            List fileTree = new ArrayList(scanSubDirs.size());
            Iterator iter = scanSubDirs.iterator();
            
            while (iter.hasNext()) {
            	
                File path = (File) iter.next();
                
                if (path.isDirectory()) {
                	
                    fileTree.add(new File(path.getAbsolutePath()));
                    
                }
                
            }
            
            moveFiles(destDir, scanSubDirs);
            iter = fileTree.iterator();
            
            while (iter.hasNext()) {
            	
                File dir = (File) iter.next();
                
                dir.mkdir();
                
            }
            
        }
        
        ScanFolders storage = AppContext.getScanFolders();
        
        storage.recountAll();
        
    }

    private void moveFiles(File toDir, List files) {
    	
        Iterator iter = files.iterator();
        
        while (iter.hasNext()) {
            File f = (File) iter.next();
            
            try {
            	
                // Each entry keeps its name inside the archive folder; a false result and an
                // IOException both count as failures, and later entries are still moved.
                if (!Stuff.moveFile(f, new File(toDir, f.getName()))) {
                	
                    dialog.failedFiles.add(f);
                    
                }
                
            } catch (IOException e) {
            	
                dialog.failedFiles.add(f);
                
            }
            
        }
        
    }

    @Override
    public final int progressDialogLevel() {
    	
        return PROGRESS_DIALOG_LEVEL_SINGLE;
        
    }

    @Override
    public final String getName() {
    	
        return Messages.getDefaultMessage("reco.bt.clean.up.src.dir");
        
    }
    
}
