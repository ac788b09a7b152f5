/*
 * Preferences page for the dialog's generalFields. getComponent builds a form from them, keeps it
 * in the package-visible panel field, and returns it inside a borderless scroll pane; bind and
 * refresh6 do nothing.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class MiscSettingsPanel extends ConfigPanel {
	/**
	 * Replaced on each getComponent call and null until the first one.
	 */
	ScrollableMigPanel panel;
	private PreferencesDialog preferences;

	protected MiscSettingsPanel( PreferencesDialog preferencesDialog ) {
		preferences = preferencesDialog;
	}
	
	@Override
	public final void bind( Object o ) {
	}

	@Override
	public final JComponent getComponent() {
		panel = PreferencesDialog.createFormPanel( preferences.generalFields, null );
		JScrollPane scrollPane = UiFactory.createScrollPane( panel );
		scrollPane.setBorder( null );

		return scrollPane;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage( "preferencesdialog.miscellaneous",
				new Object[0] );
	}
	
	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage( "preferencesdialog.tt.miscellaneous",
				new Object[0] );
	}

	@Override
	public final void refresh6() {
	}

}
