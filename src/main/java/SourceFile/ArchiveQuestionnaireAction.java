/*
 * Archives the target question catalog by setting its archived flag and saving it. It then resets
 * the catalog list of the current evaluation and dispatches a close handler. format2 returns a
 * reason text that blocks the action, or null when it is allowed.
 */
package SourceFile;

public final class ArchiveQuestionnaireAction extends AbstractZeroLevelAction {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return "Diesen Fragenkatalog archivieren; "
				+ "er taucht dann nur noch im Archiv auf, "
				+ "die Daten bleiben aber erhalten.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		QuestionCatalog2 catalog = (QuestionCatalog2) target;
		catalog.ensureLoaded();
		catalog.data.archived = true;
		catalog.setModified2();
		((QuestionCatalog2) target).save();
		final Evaluation eval = AppContext.getCurrentEvaluation();
		// The catalog list reset here belongs to the current evaluation from AppContext, not to
		// the catalog's own evaluation.
		eval.catalogs.reset();
		DataChangeDispatcher.dispatch(CloseHandler.getInstance());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Fragenkatalog archivieren";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		QuestionCatalog2 catalog = (QuestionCatalog2)object;
		if (catalog.isKlausType())
			return "Dieser Fragenkatalog ist bereits veröffentlicht";
		// A catalog counts as imported when its evaluation is the current subject's unpublished
		// special evaluation but that evaluation's subject differs from the current subject.
		if (catalog.getEvaluation().equals(
				AppContext.getCurrentSubject().getUnpublishedSpecial())
				&& !catalog.getEvaluation().getSubject().equals(
						AppContext.getCurrentSubject()))
			return "Dieser Fragenkatalog ist nur importiert.";
		return null;
	}
}
