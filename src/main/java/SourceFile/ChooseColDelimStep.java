/*
 * Wizard page where the user picks the CSV column and text delimiters through a CsvDelimiterPanel,
 * then hands them on when leaving. getComponent builds the chooser lazily, so reset,
 * getErrorMessage and createTask need getComponent to have run first.
 */
package SourceFile;

import java.awt.Component;

/** Step, mit dem der Benutzer die CSV Parameter angeben kann. */
public class ChooseColDelimStep extends WizardPage {
	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ChooseColDelimStep.class);
	private MigPanel panel;
	private CsvDelimiterPanel delimiterChooser;

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("choosecoldelimstep.ti");
	}

	public final void reset() {
		this.delimiterChooser.load();
	}

	/** Liefert die Komponente des Schritts .... */
	public final Component getComponent() {
		if (panel == null) {
			panel = new MigPanel();
			delimiterChooser = new CsvDelimiterPanel();
			delimiterChooser.addToPanel(panel);
		}
		return panel;
	}
	
	public final String getErrorMessage() {
		String err = null;
		if ((err = this.delimiterChooser.validate()) != null) {
			return err;
		}		
		return null;
	}

	public final BackgroundTask createTask() {
		((CharRangeListener) data).setCsvChars(this.delimiterChooser.getColumnDelimiter(), this.delimiterChooser.getTextDelimiter());
		// Saves the chooser's settings after both delimiters went to the wizard data; null means
		// the page starts no background work.
		this.delimiterChooser.save();
		return null;
	}

}
