package SourceFile;

/**
 * <h2>RecognitionFinishedListener</h2>
 * Updates the buttons and the views after the cleanup is done.
 */
final class RecognitionFinishedListener implements Executable {
	
	// The Recognitiontab listening
	private RecognitionTab tab;
	
	/**
	 * <h3>RecognitionFinishedListener</h3>
	 * Sets up the handler for the end of the cleanup.
	 * 
	 * @param tab The Recognition Tab that initiates the cleanup.
	 */
	RecognitionFinishedListener(RecognitionTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>execute</h3>
	 * Updates the buttons and the views.
	 */
	@Override
	public final void execute () {
		// Recounting re-enables the buttons after the cleanup changed the folders.
		tab.updateButtons();
		
		AppContext.refreshCurrent();
	}
}
