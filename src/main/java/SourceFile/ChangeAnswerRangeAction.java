package SourceFile;

/**
 * action dialog to modify answer range
 */
final class ChangeAnswerRangeAction extends ScaleDialog {

	/**
	 * constructor
	 */
	ChangeAnswerRangeAction() {
		super("Antwortbereich ändern", false);
		initDialog();
	}

	/**
	 * Method validate
	 * 
	 * @return true if the scales are valid, otherwise the errors are shown and false is returned
	 */
	@Override
	public final boolean validate3() {
		// applyInput runs before getErrorMessage so the message reflects the current input. The
		// secondary scale is checked only when the double-scale box is ticked.
		primaryScale.applyInput();
		String primary = primaryScale.getErrorMessage();
		String secondary = null;

		if (doubleScaleCheckBox.isSelected()) {
			secondaryScale.applyInput();
			secondary = secondaryScale.getErrorMessage();
		} 

		if (primary == null && secondary == null)
			return true;

		// With both scales failing, the message is the primary error, a newline, then the
		// secondary error.
		String error = "";
		if (primary != null) {
			error += primary + "\n"; 
		}
		if (secondary != null) {
			error += secondary;
		}
		UiFactory.showErrorMessage(error);
		return false;
	}

	/**
	 * Method beforeShow
	 */
	@Override
	public final void beforeShow() {
	}

	/**
	 * Method getDialogTitle
	 * 
	 * @return String
	 */
	@Override
	public final String getDialogTitle() {
		return "Antwortbereich ändern";
	}
}
