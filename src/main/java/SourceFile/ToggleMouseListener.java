/*
 * Advances the tri-state check box to its next state on every mouse click on it.
 */
package SourceFile;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class ToggleMouseListener extends MouseInputAdapter {
	private TriStateCheckBox checkBox;

	ToggleMouseListener(TriStateCheckBox aCheckBox_) {
		this.checkBox = aCheckBox_;
	}

	@Override
	public final void mouseClicked(MouseEvent aEvent) {
		this.checkBox.cycleState();
	}
}
