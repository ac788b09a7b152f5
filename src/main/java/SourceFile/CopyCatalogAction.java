package SourceFile;

/**
 * Copies a catalog into the current evaluation. The copy is a new, editable catalog; the original
 * stays as it is.
 */
public final class CopyCatalogAction extends AbstractZeroLevelAction {

	/**
	 * Whether the source is a published catalog of another evaluation. Such a copy keeps the
	 * original title; a copy within the evaluation is named "Kopie von ...".
	 */
	private final boolean fromPublished;

	public CopyCatalogAction(boolean fromPublished) {
		this.fromPublished = fromPublished;
	}

	@Override
	public final void execute() {
		QuestionCatalog2 source = (QuestionCatalog2) target;
		String pattern = fromPublished ? "{0}" : "Kopie von {0}";
		source.duplicate(pattern, AppContext.getEvaluation(), this);
	}

	@Override
	public final String getName() {
		return "Katalog kopieren";
	}

	@Override
	public final String getCommandName() {
		return fromPublished ? "Kopie dieses Katalogs in die aktuelle Evaluation übernehmen"
				: "Diesen Katalog kopieren";
	}

	@Override
	public final String getTitle() {
		return "Kopieren";
	}

	@Override
	public final String getDescription() {
		return getName();
	}

	@Override
	public final String format2(Object candidate) {
		if (!(candidate instanceof QuestionCatalog2) || AppContext.getEvaluation() == null) {
			return getNotApplicableMessage();
		}
		return null;
	}
}
