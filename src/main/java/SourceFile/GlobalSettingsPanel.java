/*
 * Preferences page for the dialog's mainFields. Each getComponent call builds a fresh form from
 * them through PreferencesDialog.createFormPanel, with null as the second argument, and returns it
 * in a borderless scroll pane. bind and refresh6 are empty, and the title and description come
 * from message keys.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

final class GlobalSettingsPanel extends ConfigPanel {
	
	private PreferencesDialog preferences;
	
	GlobalSettingsPanel( PreferencesDialog preferencesDialog ) {
		preferences = preferencesDialog;
	}

    @Override
	public final void bind( Object o ) {
	}

    @Override
	public final JComponent getComponent() {
		ScrollableMigPanel panel = PreferencesDialog.createFormPanel( preferences.mainFields, null );
		JScrollPane scrollPane = UiFactory.createScrollPane( panel );
		scrollPane.setBorder( null );

		return scrollPane;
	}

    @Override
	public final String getTitle() {
		return Messages.getDefaultMessage( "preferencesdialog.global.setting",
				new Object[0] );
	}

    @Override
	public final String getDescription() {
		return Messages.getDefaultMessage( "preferencesdialog.tt.global.settings",
				new Object[0] );
	}

	@Override
	public final void refresh6() {
	}
}
