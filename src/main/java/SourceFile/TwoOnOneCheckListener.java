package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <h2>TwoOnOneCheckListener</h2>
 * Updates the tab when the Two on One selection changes. 
 */
final class TwoOnOneCheckListener implements ItemListener {
	
	// the tab whose selection is changed
	private PreprocessingTab parent;
	
	/**
	 * <h3>TwoOnOneCheckListener</h3>
	 * Creates a Two on One Listener for the Preprocessing Tab.
	 * 
	 * @param parent The parent tab that is listen to.
	 */
	TwoOnOneCheckListener(PreprocessingTab parent) {
		this.parent = parent;
	}
	
	/**
	 * <h3>itemStateChanged</h3>
	 * Updates the Start Button when the Selection changes.
	 * 
	 * @param ie The item state change event.
	 */
	@Override
	public final void itemStateChanged(ItemEvent ie) {
		// Passing false keeps the user's selections and only recomputes the start button.
		parent.updateState(false);
	}
}
