package SourceFile;

/**
 * Dialog creating a new answer range (with an optional secondary scale) for a catalog. After OK,
 * getRange gives the range, added to the catalog's ranges.
 */
final class NewRangeDialog extends ScaleDialog {

	/** The catalog the new range belongs to; see setCatalog. */
	private QuestionCatalog catalog;

	NewRangeDialog() {
		super("Neuer Antwortbereich", true);
		initDialog();
	}

	/**
	 * Binds both scale editors to the catalog for which the range is created.
	 */
	public final void setCatalog(QuestionCatalog catalog) {
		this.catalog = catalog;
		setLimits(catalog);
	}

	/**
	 * The input is checked first; only valid scales build the range.
	 */
	@Override
	public final boolean validate3() {
		primaryScale.applyInput();
		String error = primaryScale.getErrorMessage();
		if (error == null && doubleScaleCheckBox.isSelected()) {
			secondaryScale.applyInput();
			error = secondaryScale.getErrorMessage();
		}
		if (error != null) {
			UiFactory.showErrorMessage(error);
			return false;
		}
		return super.validate3();
	}

	/**
	 * The range built from the input, as held by the catalog (an equal range there is reused), or
	 * null before the dialog was confirmed.
	 */
	public final AnswerRange getRange() {
		if (result == null || catalog == null) {
			return result;
		}
		return catalog.getOrAddProperty(result);
	}

	@Override
	public final String getDialogTitle() {
		return "Neuer Antwortbereich";
	}
}
