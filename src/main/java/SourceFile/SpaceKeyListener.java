/*
 * Cycles the tri-state check box to its next state when the space key is pressed; other keys are
 * ignored.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SpaceKeyListener extends KeyAdapter {
	private TriStateCheckBox checkBox;

	SpaceKeyListener(TriStateCheckBox aCheckBox_) {
		this.checkBox = aCheckBox_;
	}

	@Override
	public final void keyPressed(KeyEvent aEvent) {
		if (aEvent.getKeyChar() == ' ') {
			this.checkBox.cycleState();
		}
	}
}
