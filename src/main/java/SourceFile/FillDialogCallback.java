/*
 * Completion listener for the evaluation selection dialog. On refresh it detaches itself from the
 * dialog and opens the evaluation selected there.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

final class FillDialogCallback implements CompletionListener {
	private EvaluationSelectionDialog dlg;

	private AutoFillDataAction parent;

	FillDialogCallback(AutoFillDataAction task, EvaluationSelectionDialog dlg) {
		parent = task;
		this.dlg = dlg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		AbstractDialog dialog = dlg;
		// The listener is cleared first, so the dialog no longer calls back into it.
		dialog.submitListener = null;
		AbstractMainFrame.openEvaluation(dlg.selectedEval);
	}
}
