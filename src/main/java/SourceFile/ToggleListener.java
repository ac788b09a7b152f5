/*
 * On each action, passes the page and the current selection of its customLogoCheckBox to
 * LogoSettingsPage.access$600.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {
	@Override
	public final void actionPerformed(final ActionEvent e) {
		LogoSettingsPage.access$600(page, this.page.customLogoCheckBox.isSelected());
	}

	ToggleListener(final LogoSettingsPage page) {
		this.page = page;
	}
	
	private LogoSettingsPage page;
}
