/*
 * Page that lists the catalogs of the evaluation storage and offers one single action, a
 * CompositeAction of PublishCatalogAction and ImportCatalogAction wrapped in a ConfirmationDialog.
 * The action list is built on first request and cached.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class PublishQuestionnairesAction extends AlwaysEnabledBasePage {
	private List cachedActions;

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final void reloadData() {
		Evaluation evaluation;
		// Every reload replaces the form rows with the result of getCatalogs(false).
		formModel.setRows(
				(evaluation = Evaluation.getStorage()).getCatalogs(false));
	}

	@Override
	protected final String getTitle() {
		return "Globale Fragenkataloge veröffentlichen";
	}

	@Override
	public final String getId() {
		return "Unveröffentlichte";
	}

	@Override
	public final String getName6() {
		return "Globale Fragenkataloge veröffentlichen";
	}

	@Override
	protected final CatalogType getEvalKind() {
		return CatalogType.NAMEZAHL;
	}

	@Override
	final List getSingleActions() {
		if (cachedActions == null) {
			cachedActions = new ArrayList<>(1);
			// The question text and title are given to ConfirmationDialog together with the
			// composite action.
			cachedActions.add(new ConfirmationDialog(
							new CompositeAction(new PublishCatalogAction(), new ImportCatalogAction()),
							"Den Fragenkatalog $$ wirklich veröffentlichen?\nEr kann danach nicht mehr geändert werden.", 
							"Wirklich veröffentlichen?"));
		}
		return cachedActions;
	}
}
