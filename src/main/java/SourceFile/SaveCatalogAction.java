package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

/**
 * Action that saves the question catalogs.
 */
final class SaveCatalogAction extends AbstractCatalogAction {
	
	/**
	 * Order of the steps: save() queues saveTask. Its listener queues checkTask to reload, then
	 * SaveFinishedListener swaps in the reloaded catalogs and ReorderCatalogsRunnable restores the
	 * selection.
	 */
	private ImportContext saveTask = new ImportContext();
	
	/** Task that reloads the catalogs after saving. */
	public CatalogLoadTask checkTask = new CatalogLoadTask();
	
	/**
	 * List of catalogs that were selected before the save was done.
	 */
	List previousCatalogs;
	
	/**
	 * Keep internal reference to the outer object.
	 */
	final CatalogListEditor editor;
	
	
	SaveCatalogAction(CatalogListEditor pEditor) {
		editor = pEditor;
		
		checkTask.setFinishedListener(new SaveFinishedListener(this, pEditor)::execute);
		saveTask.setFinishedListener(new SaveFailedListener(this, pEditor)::execute);
	}
	
	
	@Override
	public final String getName() {
		return "Kataloge speichern";
	}
	
	/**
	 * Saves all question catalogs in the background.
	 */
	public final void save() {
		// listening stays false through the background save and the reload; only
		// ReorderCatalogsRunnable sets it back to true.
		editor.listening = false;
		
		// Holds the catalog objects from before the save, for restoring the selection afterwards.
		previousCatalogs = editor.getSelectedCatalogs();
		
		saveTask.setCatalogs(editor.getCatalogs());
		
		ActionRunner.queueAction(saveTask);
	}


	@Override
	public final String checkSelection(Object pArg) {
		return null;
	}


	@Override
	public final void execute(Object pArg) {
		save();
	}
}
