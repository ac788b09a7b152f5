/*
 * Button listener that runs the shared evaluation-mail action. It hands the action the current
 * evaluation on every click, so the action always follows the open evaluation.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendEvaluationsListener implements ActionListener {

	private BulkMailPanel owner;

	SendEvaluationsListener(BulkMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// send all evaluations
		owner.evaluationMail.setEvaluation(AppContext.getEvaluation());
		ActionRunner.execute(owner.evaluationMail);
	}

}
