/*
 * Background task of the re-recognition dialog. It resets every page in the recognized result
 * folders for a fresh reco state decision and has a FileSortTask sort those files while its
 * progress is relayed. It then starts recognition in the dialog's view. The ANALYSED, IGNORED and
 * CALIBRATION folders are left out.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

final class MoveFilesTask extends BackgroundTask{
	
	private RerecognizeDialog dialog;
	

	MoveFilesTask(RerecognizeDialog view2) {
		dialog=view2;
	}

	@Override
	@SneakyThrows
	public final void execute() {
        try {
            // One fallback fetcher, built from null, is shared by the folder scan and the sort
            // task.
            final FallbackRecDataFetcher dataFetcher =new FallbackRecDataFetcher(null);

            final FileSortTask task=new FileSortTask(dataFetcher);
            ResultConsumer progressListener=new MoveProgressListener(this);
            task.setProgressListener(progressListener);

            final List files=new LinkedList();
            final ScanFolders sf=AppContext.getScanFolders();
            // Only folders of kind REC are gathered, and a folder type whose directory is null is
            // skipped.
            for (FolderType rtype:FolderType.values()) {
            	if (rtype==FolderType.ANALYSED||
            			rtype==FolderType.IGNORED||
            			rtype==FolderType.CALIBRATION) {
            		// analyse ist nicht interessant
            		continue;
            	}
                if (rtype.kind==FolderKind.REC) {
                	File target=sf.getFolder(rtype);
                	if (target!=null) {
                		files.addAll(RecognitionView.recognizeFolder(target,dataFetcher));
                	}
                }
            }
            // task.files must be set before execute runs.
            task.files=files;
            task.execute();
        } catch (IOException ex) {
            // An IOException while reading or writing page data aborts the task, wrapped in a
            // CatalogException, so startRecognition is not reached.
            throw new CatalogException(Messages.getDefaultMessage(
            	"klausrecorecoview.er.could.not.move.files",new Object[] {
                }),ex);
        }

        // Recognition begins only after the collected files have been handed to the sort task.
        dialog.view.startRecognition();
    } // end of execute

    @Override
    public final String getName() {
	return Messages.getDefaultMessage("klausrecorecoview.name.move.files",new Object[] {
        });
    }
    
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
