package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the catalogs linked into the current evaluation whose publication has been withdrawn
 * since. They can no longer be linked again; the link can be removed, or the catalog taken over
 * as an own copy.
 */
public final class OutdatedCatalogsPanel extends FormPanelBase {

	private List actions;

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	protected final void reloadData() {
		List outdated = new ArrayList();
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		if (evaluation != null) {
			for (Iterator it = evaluation.catalogs.getLinkedQuestions(false).iterator(); it.hasNext();) {
				QuestionCatalog2 catalog = (QuestionCatalog2) it.next();
				if (!catalog.isPublished()) {
					outdated.add(catalog);
				}
			}
		}
		formModel.setRows(outdated);
	}

	@Override
	final List getSingleActions() {
		if (actions == null) {
			actions = new ArrayList(2);
			actions.add(new UnlinkCatalogDialog());
			actions.add(new ConfirmationDialog(new CopyLinkedCatalogAction(),
					"Wirklich den Katalog als eigene Kopie in die aktuelle Evaluation übernehmen?",
					"Bestätigung"));
		}
		return actions;
	}

	@Override
	protected final CatalogType getEvalKind() {
		return CatalogType.STANDARD;
	}

	@Override
	protected final String getPageTitle() {
		return "Veraltete Fragenkataloge";
	}

	@Override
	public final String getCategoryTitle() {
		return "Veraltet";
	}

	@Override
	public final String getDescription() {
		return "Verknüpfte Fragenkataloge, deren Veröffentlichung zurückgezogen wurde";
	}
}
