/*
 * Previews the sample solution as a PDF when its button fires, by running a PreviewPdfAction over
 * the owning tab's solution view and save-file field.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateSampleListener implements ActionListener {
	private SampleSolutionTab owner;

	CreateSampleListener(SampleSolutionTab tab) {
		owner = tab;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PreviewPdfAction action = new PreviewPdfAction(owner.solutionView,
				owner.saveFile, PreviewPdfAction.SOLUTION_MESSAGES);
		action.execute(null);
	}
}
