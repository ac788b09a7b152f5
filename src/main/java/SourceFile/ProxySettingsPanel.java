/*
 * Preferences page for the dialog's proxyFields. getComponent builds a form from them, with a
 * description from the "pref.proxysettingstab.description" message, and returns it in a borderless
 * scroll pane; bind and refresh6 are empty.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

final class ProxySettingsPanel extends ConfigPanel {
	
	private PreferencesDialog preferences;

	ProxySettingsPanel( PreferencesDialog preferencesDialog ) {
		preferences = preferencesDialog;
	}

	@Override
	public final void bind( Object o ) {
	}

	@Override
	public final JComponent getComponent() {
		// Unlike the other form pages shown, this one passes description text as the second
		// argument.
		ScrollableMigPanel panel = PreferencesDialog.createFormPanel( preferences.proxyFields,    
				Messages.getDefaultMessage( "pref.proxysettingstab.description",
						new Object[0] ) );
		JScrollPane scrollPane = UiFactory.createScrollPane( panel );
		scrollPane.setBorder( null );

		return scrollPane;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage( "pref.proxysettingstab.name", new Object[0] );
	}

	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage( "pref.proxysettingstab.tt", new Object[0] );
	}

	@Override
	public final void refresh6() {
	}
}
