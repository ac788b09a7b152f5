/*
 * Copies the welcome text editor's content into the page's homeText property on each refresh, for
 * Questor distributions only. PortalOptionsPage.refresh later calls homeText.writeChanges.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class WelcomeTextListener implements Refreshable {
	@Override
	public final void refresh7() {
		if (Initializer.isQuestorAnyDistribution()) {
			this.owner.homeText.setValue(this.owner.welcomeTextArea.getText());
		}
	}
	
	private WelcomeTextListener(final PortalOptionsPage owner) {
		this.owner = owner;
	}

	WelcomeTextListener(final PortalOptionsPage owner, final byte unused) {
		this(owner);
	}
	
	private PortalOptionsPage owner;
}
