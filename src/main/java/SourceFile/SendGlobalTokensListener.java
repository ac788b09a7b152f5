/*
 * Button listener for the shared global-token mail dialog. It sets the current evaluation on every
 * click before running it, so a reused dialog never keeps an earlier evaluation.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendGlobalTokensListener implements ActionListener {

	private BulkMailPanel owner;

	SendGlobalTokensListener(BulkMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// send all global tokens
		owner.globalTokenMail.setEvaluation(AppContext.getEvaluation());
		ActionRunner.execute(owner.globalTokenMail);
	}

}
