/*
 * Preferences page for the database connection. Each getComponent call reloads the host, database
 * name, user and password fields owned by PreferencesDialog from the current DBMS configuration,
 * then lays them out as a label/field form. bind and refresh6 do nothing.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class DatabaseSettingsPanel extends ConfigPanel {
	
	private PreferencesDialog preferences;
	
	DatabaseSettingsPanel( PreferencesDialog preferencesDialog ) {
		preferences = preferencesDialog;
	}

	@Override
	public final void bind( Object o ) {
	}

	@Override
	public final JComponent getComponent() {
		// Two columns per row: right-aligned labels, then left-aligned fields.
		ScrollableMigPanel panel = new ScrollableMigPanel( new MigLayout(
				new LC().wrapAfter( 2 ),
				new AC().align( "right" ).gap().align( "left" ) ) );

		Database dbmsHolder = Initializer.getDbmsHolder();
		DatabaseSettings settings = dbmsHolder.config;

		String databaseUrl = "";
		// The loaded values are also kept in the dialog's expected fields next to the text fields.
		// Without a config, user and password are cleared and expectedUrl keeps its previous
		// value.
		if ( settings != null ) {
			databaseUrl = settings.database;
			preferences.expectedUrl= databaseUrl;
			preferences.expectedUser =  settings.user;
			preferences.userField.setText( preferences.expectedUser );
			preferences.expectedPassword =  settings.password;
			preferences.passwordField.setText( preferences.expectedPassword );
		}
		else {
			preferences.expectedUser =  "";
			preferences.expectedPassword = "";
			preferences.userField.setText( "" );
			preferences.passwordField.setText( "" );
		}

		// the host follows the "//" of the URL, the database name comes after it
		String[] urlParts = databaseUrl.split( "/" );
		if ( urlParts.length >= 3 ) {
			preferences.hostField.setText( urlParts[2] );
		}
		if ( urlParts.length >= 4 ) {
			preferences.databaseField.setText( urlParts[3] );
		}

		
		panel.add( UiFactory.createLabel( Messages.getDefaultMessage( "preferencesdialog.db.host", new Object[0] ) ) );
		panel.add( preferences.hostField );

		panel.add( UiFactory.createLabel( Messages.getDefaultMessage( "preferencesdialog.db.name", new Object[0] ) ) );
		panel.add( preferences.databaseField );

		panel.add( UiFactory.createLabel( Messages.getDefaultMessage( "preferencesdialog.db.username", new Object[0] ) ) );
		panel.add( preferences.userField );

		panel.add( UiFactory.createLabel( Messages.getDefaultMessage( "preferencesdialog.db.password", new Object[0] ) ) );
		panel.add( preferences.passwordField );

		return panel;
	}

	
	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage( "preferencesdialog.ti.database", new Object[0] );
	}

	
	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage( "preferencesdialog.tt.database.setting",
				new Object[0] );
	}

	@Override
    public final void refresh6() {
	}

}
