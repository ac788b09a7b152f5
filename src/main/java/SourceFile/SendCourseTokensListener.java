/*
 * Button listener that queues the shared course-token mail action, using the current evaluation as
 * its parameter, rather than running it directly as the other listeners do.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendCourseTokensListener implements ActionListener {

	private BulkMailPanel owner;

	SendCourseTokensListener(BulkMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// send all course tokens
		ActionRunner.queueParameterizedAction(owner.courseTokenMail, AppContext.getEvaluation());
	}

}
