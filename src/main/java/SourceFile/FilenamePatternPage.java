/*
 * Wizard page that edits the filename pattern for personal evaluation files, together with the
 * mail subject and body, through a PlaceholderHelpPanel. getComponent builds new widgets on every
 * call and fills the field from PersonalEvaluationJob. getErrorMessage and createTask read those
 * widgets, so getComponent must run first. createTask copies all values into the
 * PersonalEvaluationSettings held in data and stores the pattern back in PersonalEvaluationJob.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class FilenamePatternPage extends WizardPage {
	
	 static Logger logger=Logger.getLogger(FilenamePatternPage.class);
	 
    private TextField2 patternField;
	private PlaceholderHelpPanel patternPanel;

	@Override
	public final String getTitle() {
		return "E-Mail konfigurieren";
	}

	@Override
	public final Component getComponent() {
		
		patternField = UiFactory.createFieldOfWidth(30);
		// The field starts with PersonalEvaluationJob's current pattern, which createTask updates.
		patternField.setText(PersonalEvaluationJob.getFilenamePattern());

		patternPanel = new PlaceholderHelpPanel(null, false, null, null);
		ScrollableMigPanel result = new ScrollableMigPanel(new LC().wrapAfter(1));
		result.add(patternPanel, new CC().grow().push());

		DialogUtils.addLabelWithButton(
				result,
			"Dateinamensmuster für die Evaluationsakte",
				UiFactory.createNamedButton("Hilfe zu Dateinamen",
						FileNameGenerator.buildHelpBasic()));

		result.add(patternField, new CC().grow());
		
		return result;
	}

	@Override
	public final String getErrorMessage() {
		// Errors from the panel take precedence over the pattern check.
		String errorMessage = patternPanel.getValidationError();
		if (errorMessage != null) {
			return errorMessage;
		}

		String s;
		// An empty pattern blocks the page; a null result means the page is valid.
		if (Stuff.isEmpty(s=patternField.getText(), true)
			) {
			return "Bitte geben Sie ein Dateinamensmuster an.";
		}

		return null;
	}

	@Override
	public final BackgroundTask createTask() {
        ((PersonalEvaluationSettings) data).filenamePattern = patternField.getText();
		
        ((PersonalEvaluationSettings) data).body = patternPanel.bodyArea.getText();
        ((PersonalEvaluationSettings) data).subject = patternPanel.subjectField.getText();
        ((PersonalEvaluationSettings) data).subjectTemplate = patternPanel.getSubjectTemplate();
        ((PersonalEvaluationSettings) data).bodyTemplate = patternPanel.getBodyTemplate();
        
		// Stores the pattern in PersonalEvaluationJob, where getComponent reads its starting
		// value.
		PersonalEvaluationJob.setFilenamePattern(((PersonalEvaluationSettings) data).filenamePattern);
		// No task is returned; the page's work is the copying above.
		return null;
	}
}
