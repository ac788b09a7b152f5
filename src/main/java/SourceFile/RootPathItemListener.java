/*
 * Persists the root-path checkbox of PortalOptionsPage into "portal.take.rootpath" on every state
 * change.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RootPathItemListener implements ItemListener {
	@Override
	public final void itemStateChanged(final ItemEvent e) {
		final boolean rootPathUsed = e.getStateChange() == ItemEvent.SELECTED;
		// The warning dialog appears only when the box is checked. Unchecking silently stores
		// "false".
		if (rootPathUsed) {
			UiFactory.showHtmlDialog("Kurzlinks", "Vorsicht, falls diese Option bei zwei L\u00f6sungen gew\u00e4hlt ist, wird es Probleme geben!");
		}
		DefaultProperty.setValueFor("portal.take.rootpath", Subject.getRoot(), String.valueOf(rootPathUsed));
	}
	
	RootPathItemListener(final PortalOptionsPage owner) {
		this.owner = owner;
	}
	
	private PortalOptionsPage owner;
}
