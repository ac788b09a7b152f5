package SourceFile;

/**
 * Replaces a catalog linked from another evaluation by an own copy in the current evaluation: the
 * copy is created and the link is removed. Comparability with the other evaluations is lost.
 */
public final class CopyLinkedCatalogAction extends AbstractZeroLevelAction {

	public CopyLinkedCatalogAction() {
	}

	@Override
	public final void execute() {
		QuestionCatalog2 linked = (QuestionCatalog2) target;
		Evaluation evaluation = AppContext.getEvaluation();
		// The copy is made first, so a failure leaves the link in place.
		linked.duplicate("{0}", evaluation, this);
		evaluation.removeCatalog(linked);
	}

	@Override
	public final String getName() {
		return "In die aktuelle Evaluation übernehmen";
	}

	@Override
	public final String getCommandName() {
		return "Katalog als eigene Kopie übernehmen";
	}

	@Override
	public final String getTitle() {
		return "Übernehmen";
	}

	@Override
	public final String getDescription() {
		return getName();
	}

	/**
	 * The same conditions as for removing the link: the catalog must be linked into the current
	 * evaluation and have no votes there.
	 */
	@Override
	public final String format2(Object candidate) {
		if (!(candidate instanceof QuestionCatalog2)) {
			return getNotApplicableMessage();
		}
		return UnlinkCatalogAction.validateUnlink((QuestionCatalog2) candidate);
	}
}
