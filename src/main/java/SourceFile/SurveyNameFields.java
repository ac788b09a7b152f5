/*
 * Editor for a survey's name and code-plan prefix. initComponents creates the two fields,
 * layoutComponents places them with labels and an explanatory note, and getHint validates them.
 * The name is required; a prefix, if entered, must pass Stuff.checkIdentifier. setValues fills
 * both fields while the inherited enabled flag is held false.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class SurveyNameFields extends AbstractModelEditor {
	public TextField2 nameField;

	public TextField2 codePlanPrefixField;

	@Override
	public final void resetEditor() {
		nameField.setText(null);
		codePlanPrefixField.setText(null);
	}

	@Override
	protected final void layoutComponents(JPanel panel) {
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("tablemodelsurvey.colname.name")));
		panel.add(nameField);

		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("tablemodelsurvey.colname.codeplanprefix")));
		panel.add(codePlanPrefixField);
		// skip(1) leaves one cell empty before the note, which is passed through Stuff.wrapText.
		panel.add(UiFactory.createLabel(Stuff
			.wrapText("Das Codeplan-Pr\u00e4fix wird verwendet, um im SPSS-Export die selben Fragen in unterschiedlichen Wellen unterscheiden zu k\u00f6nnen. Wenn Sie keinen Wert f\u00fcr das Codeplan-Pr\u00e4fix angeben, wird ein Standardwert eingetragen.",
				80, true)), new CC().skip(1));
	}

	@Override
	public final void initComponents() {
		nameField = UiFactory.createField(20, 100, this);
		codePlanPrefixField = UiFactory.createField(20, 32, this);
	}

	public final void setValues(String aSurveyName, String aCodePlanPrefix) {
		// enabled reads false exactly while the two fields are being set from code and is true
		// again afterwards.
		enabled = false;

		nameField.setText(aSurveyName);
		codePlanPrefixField.setText(aCodePlanPrefix);
		enabled = true;
	}

	@Override
	public final String getLabel() {
		return Messages.getDefaultMessage("questorpro.surveyeditor.ti");
	}

	@Override
	public final String getHint() {
		// Returns the first problem found, or null when both checks pass; a blank prefix is
		// accepted.
		String error = Stuff.checkNotEmpty(nameField.getText(), Messages.getDefaultMessage("tablemodelsurvey.colname.name"));

		if (error != null) {
			return error;
		}

		// Code-Plan-Präfix prüfen, sofern angegeben.
		String validationString = codePlanPrefixField.getText();
		if (!Stuff.isBlank(validationString)) {
			// A non-null result is used as the error message, while null means the prefix is
			// accepted.
			String normalized = Stuff.checkIdentifier(validationString, true);
			if (normalized != null) {
				return Stuff.wrapText(normalized, 100, true);
			}
		}

		return null;
	}

	@Override
	public final JComponent getSelectorComponent() {
		return nameField;
	}

	@Override
	public final void setEditable2(boolean aEditable) {
		super.setEditable2(aEditable);
		nameField.setEditable(aEditable);
	}
}
