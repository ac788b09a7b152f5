package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <h2>CloseDialogListener</h2>
 * Updates the views when the button is clicked.
 */
final class CloseDialogListener implements ActionListener {
	
	// the view that created this listener
	private AnonymizeView parent;
	
	/**
	 * <h3>CloseDialogListener</h3>
	 * Creates the listener.
	 * 
	 * @param parent The view that created this listener.
	 */
	CloseDialogListener(AnonymizeView parent) {
		this.parent = parent;
	}
	
	/**
	 * <h3>actionPerformed</h3>
	 * The Button is clicked. 
	 * 
	 * @param e The click event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event is not inspected; every click refreshes all views.
		AppContext.refreshCurrent();
	}
}
