package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Background task that loads each catalog's questions by ID and opens the questionnaire export
 * dialog with them.
 */
final class CatalogExportTask extends BackgroundTask {
	
	private Collection catalogs;
	private ExportCatalogsListener action;
	
	
	CatalogExportTask(ExportCatalogsListener parent, Collection catalogs) {
		action = parent;
		this.catalogs = catalogs;
	}
	
	/**
	 * Exports the catalogs of the task.
	 */
	@Override
	public final void execute() {
		Iterator catIt = catalogs.iterator();
		Vector <QuestionCatalog2> xcat = new Vector <QuestionCatalog2> ();
		// One QuestionCatalog2 is added per catalog, in the collection's iteration order, so a
		// catalog listed twice is exported twice.
		while (catIt.hasNext()) {
			QuestionCatalog cat = (QuestionCatalog) (catIt.next());
			QuestionCatalog2 cq = QuestionCatalog2.loadFromDB2(cat.getId());
			xcat.add(cq);
		}
		
		QuestionnaireExportDialog qed = new QuestionnaireExportDialog();
		qed.selectedQuestionnaires = xcat;
		
		ActionRunner.execute(qed);
	}
	
	@Override
	public final String getName() {
		return "Kataloge exportieren";
	}
	
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_NONE;
	}
	
}
