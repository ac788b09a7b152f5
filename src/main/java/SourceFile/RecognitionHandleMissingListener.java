package SourceFile;

/**
 * <h2>RecognitionHandleMissingListener</h2>
 * Handles the click to the Handle Missing Checkbox.
 */
final class RecognitionHandleMissingListener implements Refreshable {
	
	// the parent tab of the click event
	private RecognitionTab tab;
	
	/**
	 * <h3>RecognitionHandleMissingListener</h3>
	 * Creates a listener that waits for clicks from the Handle Missing Checkbox.
	 * 
	 * @param tab The Recognition Tab that contains this checkbox.
	 */
	RecognitionHandleMissingListener(RecognitionTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>refresh7</h3>
	 * Stores the state of the Handle Missing Checkbox.
	 */
	@Override
	public final void refresh7() {
		// The choice is stored per project and read back when the tab content is created.
		EvalProperty.set("scanHandleMissing", AppContext.getCurrentEvaluation(), tab.missingCheckBox.isSelected());
	}

}
