/*
 * Callback for the save task. It resets the catalog reload task and queues it, so the catalogs are
 * reloaded after saving.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class SaveFailedListener implements Callback2 {
	
	private SaveCatalogAction saveTask;
	private CatalogListEditor editor;
	
	
	SaveFailedListener(SaveCatalogAction pTask, CatalogListEditor pEditor) {
		saveTask = pTask;
		editor = pEditor;
	}

	@Override
	public final void execute() {
		// reload the catalogs after saving
		saveTask.checkTask.configure(null, false);
		
		ActionRunner.queueAction(saveTask.checkTask);
	}
	
}
