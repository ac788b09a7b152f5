package SourceFile;

final class PasswordSettingsListener implements Refreshable {
	
	private PasswordSettingsPanel panel;

	PasswordSettingsListener(PasswordSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged() {
		// Every change is saved at once, not only on refresh.
		panel.saveSettings();
	}
}
