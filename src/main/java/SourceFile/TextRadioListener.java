/*
 * Counterpart of RedirectRadioListener: when the text radio is selected, it disables the redirect
 * URL field, enables the welcome text editor on Questor distributions, and sets homeDisplayOption
 * to false.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class TextRadioListener implements Refreshable {
	@Override
	public final void refresh7() {
		if (this.owner.baseUrlTextRadio.isSelected()) {
			this.owner.redirectUrl.getComponent().setEnabled(false);
			if (Initializer.isQuestorAnyDistribution()) {
				this.owner.welcomeTextArea.setEnabled(true);
			}
			this.owner.homeDisplayOption.setBoolean(false);
		}
	}
	
	private TextRadioListener(final PortalOptionsPage owner) {
		this.owner = owner;
	}

	TextRadioListener(final PortalOptionsPage owner, final byte unused) {
		this(owner);
	}
	
	private PortalOptionsPage owner;
}
