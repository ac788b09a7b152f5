package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * <h2>RecognitionVolatileFinishedListener</h2>
 * Queues the volatile process when the recognition process reports its volatile part finished.
 */
final class RecognitionVolatileFinishedListener implements Executable {
	
	// the tab whose operations are handled
	private RecognitionTab tab;
	
	/**
	 * <h3>RecognitionVolatileFinishedListener</h3>
	 * Sets up the handler.
	 * 
	 * @param tab The Recognition Tab that started the phases.
	 */
	RecognitionVolatileFinishedListener(RecognitionTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>execute</h3>
	 * Queues the volatile process.
	 */
	@Override
	public final void execute() {
		// The volatile process is read at run time, so it is the one from the latest
		// startRecognition.
		ActionRunner.queueAction(tab.volatileProcess);
	}

}
