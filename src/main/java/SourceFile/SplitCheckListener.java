package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <h2>SplitCheckListener</h2>
 * Updates the tab when the Multipage TIFF split selection changes. 
 */
final class SplitCheckListener implements ItemListener {
	
	// the tab that is containing the selection
	private PreprocessingTab parent;
	
	/**
	 * <h3>SplitCheckListener</h3>
	 * Prepairs for editing the split mode.
	 * 
	 * @param parent The tab containing the checkbox.
	 */
	SplitCheckListener(PreprocessingTab parent) {
		this.parent = parent;
	}
	
	/**
	 * <h3>itemStateChanged</h3>
	 * Enables or disables the start button when selection is changed.
	 * 
	 * @param ie The Item state change event
	 */
	@Override
	public final void itemStateChanged(ItemEvent ie) {
		// Passing false keeps the user's selections and only recomputes the start button.
		parent.updateState(false);
	}
}
