/*
 * Reacts when the redirect radio of a PortalOptionsPage is selected by enabling the redirect URL
 * field, disabling the welcome text editor on Questor distributions, and setting homeDisplayOption
 * to true.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class RedirectRadioListener implements Refreshable {
	@Override
	public final void refresh7() {
		// Does nothing unless its own radio is selected, so the deselect half of a toggle causes
		// no change.
		if (this.owner.baseUrlRedirectRadio.isSelected()) {
			if (Initializer.isQuestorAnyDistribution()) {
				this.owner.welcomeTextArea.setEnabled(false);
			}
			this.owner.redirectUrl.getComponent().setEnabled(true);
			this.owner.homeDisplayOption.setBoolean(true);
		}
	}
	
	private RedirectRadioListener(final PortalOptionsPage owner) {
		this.owner = owner;
	}

	RedirectRadioListener(final PortalOptionsPage owner, final byte unused) {
		this(owner);
	}
	
	private PortalOptionsPage owner;
}
