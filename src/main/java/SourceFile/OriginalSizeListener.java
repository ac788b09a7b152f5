/*
 * Original-size action: sets the slider's chosen size to the image's getWidthCm, redraws the
 * slider and label from it, and notifies the slider's listener if one is set.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OriginalSizeListener implements ActionListener {

	private ImageSizeSlider owner;

	OriginalSizeListener(final ImageSizeSlider owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.owner.selectedSize = this.owner.image.getWidthCm();
		this.owner.updateSlider();
		this.owner.updateLabel();
		if (this.owner.listener != null) {
			this.owner.listener.refresh7();
		}
	}
}
