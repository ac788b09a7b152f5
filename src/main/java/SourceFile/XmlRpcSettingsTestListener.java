/*
 * Runs the XML-RPC interface test. The tester is created once per settings panel and kept there
 * for later clicks. If creating it throws a key-management or algorithm exception, an error is
 * shown and nothing runs; the next click tries to create it again.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

final class XmlRpcSettingsTestListener implements ActionListener {
	private XmlRpcSettingsPanel owner;

	XmlRpcSettingsTestListener(XmlRpcSettingsPanel aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent aE) {
		if (owner.xmlRpcTester == null) {
			try {
				owner.xmlRpcTester = new XmlRpcTester(CampusSystemType.STUD_IP_TYPE);
			} catch (NoSuchAlgorithmException ex) {
				UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren.");
				return;
			} catch (KeyManagementException ex) {
				UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren.");
				return;
			}
		}

		ActionRunner.execute(owner.xmlRpcTester);
	}
}
