package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <h2>CommentTabListener</h2>
 * Updates the views when an action is performed in the comment page.
 */
final class CommentTabListener implements ActionListener {
	
	// who created this listener
	private CommentTab tab;
	
	/**
	 * <h3>CommentTabListener</h3>
	 * Creates the listener for the parent tab.
	 * 
	 * @param tab The parent tab.
	 */
	CommentTabListener(CommentTab tab) {
		this.tab = tab;
	}

	/**
	 * <h3>actionPerformed</h3>
	 * Triggers an update of the views.
	 * 
	 * @param ae The Action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Any action on the comment page refreshes all views; the event is not inspected.
		AppContext.refreshCurrent();
	}
}
