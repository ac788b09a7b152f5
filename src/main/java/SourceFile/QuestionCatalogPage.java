/*
 * Form page that manages question catalogs for generic questionnaires. It takes catalogs from the
 * current evaluation and from the subject's global evaluation. The single and multi action lists
 * are built on first use and mirror each other: enable plus import, reopen for editing, and copy.
 * The multi versions are wrapped in ForEachAction so they apply to each selected catalog.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Verwaltung der Fragenkataloge für generische Fragebögen
 */
public class QuestionCatalogPage extends FormPanelBase {
	private List singleActions;
	private List multiActions;

	static {
		Logger.getLogger(QuestionCatalogPage.class);
	}

	@Override
	protected final CatalogType getEvalKind() {
		return CatalogType.GENERIC;
	}

	@Override
	protected final List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		if (singleActions == null) {
			singleActions = new ArrayList(3);
			// CompositeAction joins enabling and importing a catalog into one action item.
			singleActions.add(new ActionItem(
					new CompositeAction(new EnableGenericCatalogAction(),
							new ImportCatalogAction())));
			singleActions.add(new ActionItem(
					new ReopenCatalogAction("Erneut bearbeitbar machen")));
			singleActions.add(new ActionItem(new CopyCatalogAction(false)));
		}

		return singleActions;
	}

	@Override
	protected final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList(3);
			multiActions.add(
					new ActionItem(new ForEachAction(new CompositeAction(
							new EnableGenericCatalogAction(),
							new ImportCatalogAction()))));
			multiActions.add(new ActionItem(new ForEachAction(
					new ReopenCatalogAction("Erneut bearbeitbar machen"))));
			multiActions.add(new ActionItem(
					new ForEachAction(new CopyCatalogAction(false))));
		}

		return multiActions;
	}

	@Override
	protected final void reloadData() {
		final List list;
		(list = AppContext.getCurrentEvaluation()
				.getCatalogs(false))
						.addAll(AppContext.currentSubject()
								.getGlobalEvaluation().getCatalogs(false));
		Collections.sort(list);
		formModel.setRows(list);
	}

	@Override
	protected final String getTitle() {
		return "Fragenkataloge für generische Fragebögen verwalten";
	}

	@Override
	public final String getId() {
		return "Fragenkataloge";
	}

	@Override
	public final String getToolTip() {
		return "Fragenkataloge für generische Fragebögen verwalten";
	}
}
