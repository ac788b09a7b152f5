package SourceFile;

import java.util.List;

/**
 * Applies the reloaded catalogs on the event thread.
 */
final class ReorderCatalogsRunnable implements Runnable {
	
	private List catalogs;
	private SaveFinishedListener callback;
	
	
	ReorderCatalogsRunnable(SaveFinishedListener pCallback, List pCatalogs) {
		callback = pCallback;
		catalogs = pCatalogs;
	}

	@Override
	public final void run() {
		// restore previous selection
		if (callback.saveTask.previousCatalogs != null) {
			// Restoring the selection is skipped when no selection was recorded before the save.
			callback.saveTask.editor.setActiveCatalogs(callback.saveTask.previousCatalogs);
		}
		
		// the saved catalogs are no longer pending
		callback.saveTask.editor.view.pendingCatalogs.clear();
		// register catalogs to questions
		FilteredQuestionBlock.registerBlocks(catalogs);
		callback.saveTask.editor.catalogModel.refresh();
		callback.saveTask.editor.view.refreshView();
		// Set last, so the refreshes above trigger no selection handling. This ends the
		// suppression started in SaveCatalogAction.save.
		callback.saveTask.editor.listening = true;
	}
}
