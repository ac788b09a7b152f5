/*
 * IgnoreBarcodeWarningsListener handles the ignore-all button: after the user confirms, it queues
 * an IgnoreBarcodeWarningsTask through ActionRunner instead of doing the work in the listener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IgnoreBarcodeWarningsListener implements ActionListener {
	final CorrectionPanel panel;

	IgnoreBarcodeWarningsListener(CorrectionPanel abllp) {
		this.panel = abllp;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Declining leaves everything unchanged; the queued task asks once more through
		// confirmContinue before it writes anything.
		if (DialogUtils.askConfirm(Messages.getDefaultMessage("reco.bc128.bt.ignorewarning.all"), Messages.getDefaultMessage("reco.bc128.he.ignorewarning.all"))) {
			IgnoreBarcodeWarningsTask explanation = new IgnoreBarcodeWarningsTask(this);
			ActionRunner.queueAction(explanation);
		}
	}
}
