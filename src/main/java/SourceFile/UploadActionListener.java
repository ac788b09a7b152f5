package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The click only queues AssessmentUploadStartTask. The upload itself is built there.
 */
final class UploadActionListener implements ActionListener
{

	final KlausRecoUploadPanel owner;

	UploadActionListener(KlausRecoUploadPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		ActionRunner.queueAction(new AssessmentUploadStartTask(this));
	}
}
