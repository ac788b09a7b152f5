/*
 * Runs after the details task ends: shows the built text from the top and enables the button
 * unless Stuff.isEmpty judges the text empty.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class SummaryFinishedListener implements Executable {
	private SummaryStep step;

	SummaryFinishedListener(SummaryStep step) {
		this.step = step;
	}

	public final void execute() {
		step.detailsPane.setText(step.detailsText);
		step.detailsPane.setCaretPosition(0);
		step.detailsButton.setEnabled(!Stuff.isEmpty(step.detailsText,true));
	}
}
