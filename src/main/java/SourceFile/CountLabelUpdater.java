/*
 * Finish callback that writes the current evaluation's count of all captured sources into the
 * owning panel's captured label as HTML.
 */
package SourceFile;

final class CountLabelUpdater implements Executable {
	private QuestorPaperPanel panel;

	CountLabelUpdater(QuestorPaperPanel questorpaperpanel) {
		panel = questorpaperpanel;
	}

	@Override
	public final void execute() {
		final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
		panel.capturedLabel.setText("<html><b>Erfasst:</b> " + currentEvaluation.countByType(EvaluationSource.ALL));
	}
}
