/*
 * Starts a catalog export. The selected catalogs are saved through a queued save task, and an
 * export task for the same selection is stored on the view as its pending action.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

public final class ExportCatalogsListener implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public ExportCatalogsListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent pE) {
		List<QuestionCatalog> selection = editor.getSelectedCatalogs();
		
		// export questions from the selected catalogs
		if (selection.size() <= 0) {
			// An empty selection does nothing: no task is stored and no save is queued.
			return;
		}
		
		AbstractDesignerView view = editor.view;
		CatalogExportTask loader = new CatalogExportTask(this, selection);
		// The export task is only stored here, not run.
		view.pendingAction = loader;
		
		ActionRunner.queueAction(editor.view.buildSaveTask((Collection) selection, true));
	}
	
}
