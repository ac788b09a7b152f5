/*
 * Saves its panel's password settings each time a bound control reports a change.
 */
package SourceFile;

final class PasswordSettingsListener implements Refreshable {
	
	private PasswordSettingsPanel panel;

	PasswordSettingsListener(PasswordSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void refresh7() {
		panel.saveSettings();
	}
}
