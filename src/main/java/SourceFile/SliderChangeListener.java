/*
 * Slider change listener: it ignores changes while ImageSizeSlider.updating is set, so
 * updateSlider's own setMaximum and setValue calls don't echo back. A user's move recomputes the
 * label and notifies the listener.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener {

	private ImageSizeSlider owner;

	SliderChangeListener(final ImageSizeSlider owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		if (!this.owner.updating) {
			this.owner.updateLabel();
			if (this.owner.listener != null) {
				this.owner.listener.refresh7();
			}
		}
	}
}
