/*
 * Button listener for the shared lecturer mail dialog. On every click it sets the dialog's target
 * to a fresh list of all courses of the current evaluation, then runs the dialog.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendLecturerMailListener implements ActionListener {

	private BulkMailPanel owner;

	SendLecturerMailListener(BulkMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// send all lecturer mails
		owner.lecturerMail.setTarget(Course2.findAll(AppContext.getEvaluation()));
		ActionRunner.execute(owner.lecturerMail);
	}

}
