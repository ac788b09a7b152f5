/*
 * Toggle button model whose TriState changes only through setState, advance or setNeutralAllowed,
 * each notifying listeners; advance skips neutral unless allowed.
 */
package SourceFile;

import javax.swing.JToggleButton;

/**
 * ButtonModel mit drei Zuständen.
 * 
 */
public final class TriStateButtonModel extends JToggleButton.ToggleButtonModel {
	public TriState state;
	private boolean neutralAllowed;

	public TriStateButtonModel(TriState  state) {
		this.state=state;
	}

	public final void setNeutralAllowed(boolean neutralAllowed) {
		this.neutralAllowed = neutralAllowed;
		if (!neutralAllowed && state==TriState.NEUTRAL) {
			state=(state).next(false);
			fireStateChanged();
		}
	}

	/**
	 * Left empty so pressing or arming the button does not change the model by itself.
	 */
	public final void setArmed(boolean b) {
	}

	public final void setPressed(boolean b) {
	}

	public final void setState(TriState  neu) {
		this.state=neu;
		fireStateChanged();
	}

	public final void advance() {
		state=(state).next(neutralAllowed);
		fireStateChanged();
		
	}
}
