/*
 * Runs the settings panel's interface test through ActionRunner. The tester is created on the
 * first click and kept on the panel for later clicks.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

final class CampusNetXmlRpcTestListener implements ActionListener {
	private CampusNetSettingsPanel panel;

	CampusNetXmlRpcTestListener( final CampusNetSettingsPanel panel ) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// If creation fails, an error is shown and nothing runs. The field stays null, so the next
		// click tries again.
		if ( panel.xmlRpcTester == null ) {
			try {
				panel.xmlRpcTester = new XmlRpcTester( CampusSystemType.CAMPUS_NET_TYPE );
			} catch ( NoSuchAlgorithmException e1 ) {
				UiFactory.showErrorMessage( "Konnte XML-RPC-Schnittstellentest nicht initialisieren." );
				return;
			} catch ( KeyManagementException e1 ) {
				UiFactory.showErrorMessage( "Konnte XML-RPC-Schnittstellentest nicht initialisieren." );
				return;
			}
		}
		ActionRunner.execute( panel.xmlRpcTester );
	}
}
