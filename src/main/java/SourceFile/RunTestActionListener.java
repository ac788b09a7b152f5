/*
 * Runs the XML-RPC interface test through ActionRunner. The tester is created on the first click
 * and cached in the shared ActionSettings so that later clicks reuse it. If creating it fails with
 * an algorithm or key-management error, an error message is shown.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public final class RunTestActionListener implements ActionListener {
	private ActionSettings settings;
	
	public RunTestActionListener(ActionSettings settings) {
		this.settings = settings;	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.settings.rpcAction == null) {
			try {
				XmlRpcTester tester = new XmlRpcTester(CampusSystemType.ACTIONS_TYPE);
				this.settings.rpcAction = tester;
			}
			catch (NoSuchAlgorithmException | KeyManagementException ex) {
				UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren."); //$NON-NLS-1$
			}
		}
		ActionRunner.execute(this.settings.rpcAction);
	}
}
