package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <h2>RecognizeActionListener</h2>
 * Runs recognition when the Recognize button is hit.
 */
final class RecognizeActionListener implements ActionListener {
	
	// the tab that created the button
	private RecognitionTab tab;
	
	/**
	 * <h3>RecognizeActionListener</h3>
	 * Constructor.
	 * 
	 * @param tab The recognition tab that created the Recognize button.
	 */
	RecognizeActionListener(RecognitionTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>actionPerformed</h3>
	 * Starts the recognition.
	 * 
	 * @param ae The action event triggering the execution.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Each click builds and queues new processes.
		tab.startRecognition();
	}
}
