/*
 * Set as the finished listener of the recognition process. It queues a FileSortTask over the data
 * files in the ANALYSED folder, and when that task finishes, RecognitionFinishedHandler refreshes
 * the recognizer tab.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

final class RecognitionTask implements Executable {

	final RecognitionView view;

	RecognitionTask(RecognitionView view) {
		this.view=view;
	}

	@Override
	public final void execute() {
		final FileSortTask task=new FileSortTask(new FallbackRecDataFetcher(
			null
		));
        

        final List files=new LinkedList();
        final ScanFolders sf=AppContext.getScanFolders();
        files.addAll(Arrays.asList(sf.getFolder(FolderType.ANALYSED)
                .listFiles(Bounds.DATA_FILE_FILTER)));
        task.files=files;

        // The handler keeps this task so that, once sorting ends, it can reach the view and
        // through it the tab.
        final Executable finishedListener=new RecognitionFinishedHandler(this);
        task.setFinishedListener(finishedListener);
        ActionRunner.queueAction(task);
    } // end of execute



}
