package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <h2>DeleteResultsListener</h2>
 * Listens for the cleanup command on the recognized scans.
 */
final class DeleteResultsListener implements ActionListener {
	
	// the tab that created this listener
	private RecognitionTab tab;
	
	/**
	 * <h3>DeleteResultsListener</h3>
	 * Sets up a cleanup handler for the recognized scans.
	 * 
	 * @param tab The Recognition Tab that creates the cleanup button.
	 */
	DeleteResultsListener(RecognitionTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>actionPerformed</h3>
	 * Starts the cleanup task.
	 * 
	 * @param ae The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		
		// The task is read at click time, so whichever task the tab currently holds runs.
		ActionRunner.execute(tab.recognitionTask);
	}
}
