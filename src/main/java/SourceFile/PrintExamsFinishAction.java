/*
 * Runs when the print process has finished. It deletes the calibration file if PrintExamsTask
 * created it as a temporary one, calls AppContext.refreshCurrent, runs the base AutoOpenChecker
 * step, then shows the created-count dialog.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class PrintExamsFinishAction extends AutoOpenChecker {
	private CreatedCountDialog dialog;
	private PrintExamsActionCreator owner;

	PrintExamsFinishAction(PrintExamsActionCreator creator,
			Generator gen, CreatedCountDialog d1) {
		super(creator);
		owner = creator;
		dialog = d1;
	}

	@Override
	public final void execute() {
		PrintExamsTask pt = owner.process.printTask;
		// Calibration files kept as separate documents are not temporary and are kept.
		if (pt.calibrationFileIsTemp && pt.calibrationFile != null
				&& !pt.calibrationFile.delete()) {
			PrintExamsActionCreator.LOG.error("could not deletie calibration file"); //$NON-NLS-1$
		}

		AppContext.refreshCurrent();
		AppContext.refreshCurrent();

		super.execute();
		ActionRunner.execute(dialog);
	}
}
