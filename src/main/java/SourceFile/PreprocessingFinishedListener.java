package SourceFile;

/**
 * <h2>PreprocessingFinishedListener</h2>
 * Updates the Preprocessing Tab after the preprocessing has finished.
 */
final class PreprocessingFinishedListener implements Executable {
	
	// the click listener that started the actions
	private PreprocessingStartListener startListener;
	
	/**
	 * <h3>PreprocessingFinishedListener</h3>
	 * A finish listener that updates the Preprocessing Tab when processing has finished.
	 * 
	 * @param startListener The listener that started the preprocessing.
	 */
	PreprocessingFinishedListener(PreprocessingStartListener startListener) {
		this.startListener = startListener;
	}
	
	/**
	 * <h3>execute</h3>
	 * Updates the tab and the views. 
	 */
	@Override
	public final void execute() {
		// Passing false keeps the selections while recounting what processing left in the input
		// folder.
		startListener.tab.updateState(false);
		
		AppContext.refreshCurrent();
	}
	
}
