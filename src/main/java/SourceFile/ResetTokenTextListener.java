/*
 * Restores the three coupon text fields of a TokenTextOptionsPanel to its text type's defaults
 * when the reset button fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener für den Reset-Button zum wiederherstellen der Standard-Coupontext
 * 
 * 
 */
final class ResetTokenTextListener implements ActionListener{

	private TokenTextOptionsPanel owner;
	
	ResetTokenTextListener(TokenTextOptionsPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc}
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Passing true makes each getter ignore the stored text and return the default, cut to 80
		// characters.
		this.owner.titleArea.setText(this.owner.getTitleText(true));
		this.owner.subtitleArea.setText(this.owner.getSubtitleText(true));
		this.owner.footerArea.setText(this.owner.getFooterText(true));
	}

}
