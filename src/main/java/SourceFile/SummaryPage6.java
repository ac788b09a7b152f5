/*
 * Evaluation page whose only customisation is a BooleanFalsePage as its control panel.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SummaryPage6 extends EvaluationPage {
	private static final Logger log = Logger.getLogger(SummaryPage6.class);

	@Override
	protected final ActionPanel createControlPanel() {
		return new BooleanFalsePage();
	}

}
