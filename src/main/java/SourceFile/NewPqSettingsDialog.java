/*
 * Dialog asking for the name of a new paper questionnaire setting. createContent builds a single
 * labelled text field. validate3 rejects a missing name, or one already used among the settings
 * for the dialog's kind. beforeShow clears the field, so each showing starts empty. The
 * constructor leaves kind null, so the caller has to set it before validation runs.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Dialog to specify the name of a new paper questionnaire setting
 * 
 */
public class NewPqSettingsDialog extends ZensusDialog {

	private static final Logger logger = Logger
			.getLogger(NewPqSettingsDialog.class);

	TextField2 nameField;
	QuestionnaireKind2 kind;

	public NewPqSettingsDialog() {
		super("Neue Papierfragebogeneinstellung");
		buildUi();
	}

	/** Builds the dialog's layout. */
	private void buildUi() {
		buildLayout();
	}

	@Override
	public final JComponent createContent() {
		nameField = UiFactory.createField(30, 1000, (Refreshable) null);
		ScrollableMigPanel fc = new ScrollableMigPanel(new LC().fill()
				.wrapAfter(2), new AC().align("right").gap().align("left"));
		fc.add(UiFactory.createLabel("Name"));
		fc.add(nameField, new CC().growX());
		return fc;
	}

	@Override
	public final boolean validate3() {
		String name = nameField.getText();
		String errorMessage;
		// checkRequired yields a message when the value is missing and null otherwise; that
		// message is shown unchanged.
		if ((errorMessage = Stuff.checkRequired(name, "Name")) != null) {
			UiFactory.showErrorMessage(errorMessage);
			return false;
		}
		// Compares against the settings that kind selects with null arguments; a null kind would
		// fail here.
		if (ListItem2.hasDuplicateName(name,
				this.kind.selectTarget(null, null), this.kind, null)) {
			UiFactory.showErrorMessage("Der Name \"" + name
					+ "\" ist bereits vergeben.");
			return false;
		}
		return true;
	}

	@Override
	public final JComponent getFocusComponent() {
		return nameField;
	}

	@Override
	public final String getDialogTitle() {
		return "Neue Papierfragebogeneinstellung";
	}

	@Override
	public final void beforeShow() {
		nameField.setText(null);
	}

}
