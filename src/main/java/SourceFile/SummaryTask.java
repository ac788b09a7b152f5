/*
 * Background task that calls the step's buildDetails with itself and stores the result in
 * detailsText, where the finished listener picks it up.
 */
package SourceFile;

/**
 * Task zur Erstellung der Details im SummaryStep
 * 
 */
final class SummaryTask extends BackgroundTask {
	private final SummaryStep step;

	SummaryTask(SummaryStep step) {
		this.step = step;
	}

	@Override
	public final void execute() {
		this.step.detailsText = this.step.buildDetails(this);
	}

	@Override
	public final String getName() {
		return "Erzeuge detaillierte Zusammenfassung";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
