/*
 * Evaluation selection dialog that adds two value rows showing the survey mode and the participant
 * type of the shown evaluation. addExtraControls creates the two labels, and showDetails fills
 * them from the evaluation after the base class has shown its own details. The labels are null
 * until addExtraControls runs, so showDetails depends on that call order.
 */
package SourceFile;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Auswahl einer Auswertung mit Anzeige von Modus und Art der Befragten.
 */
public class ModusPanel extends EvaluationSelectionDialog {

	private JLabel modusLabel;
	private JLabel respondentTypeLabel;

	static {
		Logger.getLogger(ModusPanel.class);
	}

	public ModusPanel(boolean batchMode) {
		// Takes the user and subject from AppContext. The private constructor always passes true
		// and false to the base class, and its last parameter is not used.
		this(AppContext.getUser(), AppContext.getSubject(), batchMode, true);
	}

	private ModusPanel(User user, Subject subject, boolean batchMode, boolean hasBatchMode) {
		super(user, subject, batchMode, true, false);
	}

	@Override
	protected final void addExtraControls(ScrollableMigPanel content) {
		modusLabel = UiFactory.createValueLabel();
		respondentTypeLabel = UiFactory.createValueLabel();
		content.add(UiFactory.createCaptionLabel("Modus:"), new CC().newline());
		content.add(modusLabel, new CC().pushX());
		content.add(UiFactory.createCaptionLabel("Art der Befragten:"), new CC().newline());
		content.add(respondentTypeLabel, new CC().pushX());
	}

	@Override
	protected final void showDetails(Evaluation evaluation) {
		super.showDetails(evaluation);
		ParticipantType type = evaluation.getParticipantType();
		// Uses the label field of each enum value, so a null participant type or survey mode would
		// throw here.
		respondentTypeLabel.setText(type.label);
		ModeInfo mode = evaluation.getSurveyMode();
		modusLabel.setText(mode.label);
	}
}
