package SourceFile;

/**
 * Withdraws the publication of a catalog, the counterpart of PublishCatalogAction. Evaluations
 * that already use the catalog keep it; it is no longer offered as published.
 */
public final class RevokeCatalogAction extends AbstractZeroLevelAction {

	public RevokeCatalogAction() {
	}

	@Override
	public final void execute() {
		QuestionCatalog2 catalog = (QuestionCatalog2) target;
		catalog.setAttribute(CatalogOption.PUBLISHED, "false");
		catalog.save();
	}

	@Override
	public final String getName() {
		return "Veröffentlichung zurückziehen";
	}

	@Override
	public final String getCommandName() {
		return "Veröffentlichung dieses Katalogs zurückziehen";
	}

	@Override
	public final String getTitle() {
		return "Zurückziehen";
	}

	@Override
	public final String getDescription() {
		return getName();
	}

	/**
	 * Null when the catalog is published and may be withdrawn, else the reason why not.
	 */
	@Override
	public final String format2(Object candidate) {
		if (!(candidate instanceof QuestionCatalog2)) {
			return getNotApplicableMessage();
		}
		if (!((QuestionCatalog2) candidate).isPublished()) {
			return "Dieser Fragenkatalog ist nicht veröffentlicht";
		}
		return null;
	}
}
