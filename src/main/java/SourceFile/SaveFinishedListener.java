/*
 * Runs when the reload task finishes. Each reloaded catalog is paired with the editor's catalog of
 * the same id. It is swapped into that catalog's list position and into the selection saved before
 * the save. The list is then handed to ReorderCatalogsRunnable on the event thread.
 */
package SourceFile;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class SaveFinishedListener implements Callback2 {
	
	final SaveCatalogAction saveTask;
	private CatalogListEditor editor;
	
	
	SaveFinishedListener(SaveCatalogAction pTask, CatalogListEditor pEditor) {
		saveTask = pTask;
		editor = pEditor;
	}

	@Override
	public final void execute() {
		// find links from reloaded catalogs by IDs
		List catalogs = saveTask.editor.getCatalogs();
		List origCatalogs = new ArrayList();
		List newCatalogs = new ArrayList();
		CatalogLoadTask loadTask = saveTask.checkTask;
		// Every loaded catalog is compared with every current one, so n loaded and m current
		// catalogs take n*m id comparisons. Loaded catalogs with no matching id are not added.
		Iterator it1 = loadTask.loadedCatalogs.iterator();
		while (it1.hasNext()) {
			QuestionCatalog newCat = (QuestionCatalog) (it1.next());
			Iterator it2 = catalogs.iterator();
			while (it2.hasNext()) {
				QuestionCatalog ocat = (QuestionCatalog) (it2.next());
				if (newCat.getId().equals(ocat.getId())) {
					origCatalogs.add(ocat);
					newCatalogs.add(newCat);
				}
			}
		}
		
		// replace the original references
		int i = 0;
		while (i < origCatalogs.size()) {
			QuestionCatalog ocat = (QuestionCatalog) origCatalogs.get(i);
			QuestionCatalog ncat = (QuestionCatalog) newCatalogs.get(i);
			// Replacing at the found index keeps the order: for [A, B, C] with B reloaded as B2,
			// index 1 gives [A, B2, C].
			int index = catalogs.indexOf(ocat);
			catalogs.remove(index);
			catalogs.add(index, ncat);
			// the selection to restore names the reloaded catalog too
			Collections.replaceAll(saveTask.previousCatalogs, ocat, ncat);
			i++;
		}
		
		// The list is changed on this thread, while refreshing the view and turning listening back
		// on are deferred to the event thread.
		EventQueue.invokeLater(new ReorderCatalogsRunnable(this, catalogs));
	}
	
}
