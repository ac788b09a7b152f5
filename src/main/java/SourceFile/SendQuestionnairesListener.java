/*
 * Button listener that runs the shared questionnaire mail wizard. Unlike the token listeners, it
 * passes no evaluation or target first.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendQuestionnairesListener implements ActionListener {

	private BulkMailPanel owner;

	SendQuestionnairesListener(BulkMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// send all questionnaires
		ActionRunner.execute(owner.questionnaireMail);
	}

}
