/*
 * Edits the participant identification settings: the digit range, title, instruction text, column
 * order, paper alignment and, when questionnaires exist, whether a page break follows the id
 * number. buildPanel must run first, since it creates the controls that load, save and setEnabled
 * use. load copies values from the first question and from the id number instructions into those
 * controls; save writes them back and persists both objects. Two change listeners keep the minimum
 * digit count no larger than the maximum.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class ParticipantIdentForm {
	/**
	 * Logger per class.
	 */
	static final Logger LOG = Logger.getLogger(ParticipantIdentForm.class);
	// declare controls to be edited
	NumberSpinner minDigitsSpinner;
	NumberSpinner maxDigitsSpinner;
	JTextField titleField;
	JTextArea instructionArea;
	AutoSizeComboBox columnOrderChooser;
	DefaultValueComboBox alignmentChooser;
	/**
	 * These buttons are created only when hasQuestionnaires is true and stay null otherwise. Every
	 * access is therefore guarded by that flag or by a null check.
	 */
	private ActionRadioButton yesButton;
	private ActionRadioButton noButton;
	// whether the page break option after the id number is offered
	private boolean hasQuestionnaires;

	/**
	 * Constructor.
	 * @param hasQuestionnaires whether the page break option after the id number is offered
	 */
	public ParticipantIdentForm(final boolean hasQuestionnaires) {
		this.hasQuestionnaires = hasQuestionnaires;
	}

	/**
	 * Preset the view based on template document.
	 */
	public final void load() {
		final Question3 question = Application.getFirstQuestionAnswer(0);
		try {
			// The stored minimum is raised to the spinner model's lower bound, which is read back
			// through its string form. For example, a bound of 2 and a stored 1 give 2. A bound
			// that does not parse as an integer is logged, and the spinner keeps its value.
			minDigitsSpinner.setValue(Integer.valueOf(Math.max(Integer.parseInt(((SpinnerNumberModel) minDigitsSpinner.spinner.getModel()).getMinimum().toString()), question.getMinValue().intValue())));
		} catch (final NumberFormatException e) {
			LOG.error("While parsing min matrikelnr", e);
		}
		try {
			// The stored maximum is capped in the same way, at the upper bound read from the
			// minimum spinner's model.
			maxDigitsSpinner.setValue(Integer.valueOf(Math.min(Integer.parseInt(((SpinnerNumberModel) minDigitsSpinner.spinner.getModel()).getMaximum().toString()), question.getMaxValue().intValue())));
		} catch (final NumberFormatException e) {
			LOG.error("While parsing max matrikelnr", e);
		}
		// instructions are from question
		instructionArea.setText(question.getQuestionText(Language.CANONICAL_LANGUAGE));
		// The alignment default comes from the question's paper alignment, paired with its text in
		// the current evaluation's language rather than in the canonical language used above.
		alignmentChooser.setDefaultValue(question.getQuestionText(AppContext.getCurrentEvaluation().getLanguage()), question.getPaperAlignment());
		// title is from id number instructions
		titleField.setText(Application.createIdNumberInstructions().getTextIn(Language.CANONICAL_LANGUAGE));
		// might need to insert page break after pid
		if (hasQuestionnaires) {
			// Yes is preselected when the id number instructions already hold a questionnaire page
			// break; save is what creates that break.
			if (!Application.createIdNumberInstructions().getTopBlock().getPageBreakPositions(PageBreakType.QUESTIONNAIRE).isEmpty()) {
				yesButton.setSelected(true);
			} else {
				noButton.setSelected(true);
			}
		}
		// The column order is set from the question's starts-with-one flag, and save reads it back
		// through isTableLayoutSelected.
		NumberLayoutEditor.setTableLayoutIndex(question.isStartsWithOne(), columnOrderChooser);
	}

	/**
	 * Write changed data back to template document, mark it as unsaved.
	 */
	public final void save() {
		// instructions to intro instructions
		Application.createIdNumberInstructions().setTextIn(Language.CANONICAL_LANGUAGE, titleField.getText());
		final Question3 question = Application.getFirstQuestionAnswer(0);
		question.setQuestionText(instructionArea.getText());
		// The weight is reset to 0 on every save.
		question.setWeight(Integer.valueOf(0));
		question.setMinValue(Integer.valueOf(minDigitsSpinner.getIntValue()));
		question.setMaxValue(Integer.valueOf(maxDigitsSpinner.getIntValue()));
		question.setStartsWithOne(NumberLayoutEditor.isTableLayoutSelected(columnOrderChooser));
		question.setPaperAlignment((TextAlignment) alignmentChooser.getRealSelection());
		question.save();
		// page breaks for pid instructions
		Application.createIdNumberInstructions().getTopBlock().clearPageBreaks();
		if (hasQuestionnaires && yesButton.isSelected()) {
			Application.createIdNumberInstructions().getTopBlock().addPageBreak(2, PageBreakType.QUESTIONNAIRE);
		}
		// persist object
		Application.createIdNumberInstructions().save();
	}

	/**
	 * Create panel for rendering.
	 * @param settings panel to add contents to
	 */
	public final void buildPanel(final JPanel settings) {
		minDigitsSpinner = UiFactory.createNumberField(5, 2, 12, null);
		// The listener clamps the value to the model's minimum and raises the maximum spinner
		// whenever the minimum passes it.
		minDigitsSpinner.addChangeListener(new MinDigitsListener(this));
		minDigitsSpinner.setMaximumSize(minDigitsSpinner.spinner.getPreferredSize());
		maxDigitsSpinner = UiFactory.createNumberField(7, 2, 12, null);
		maxDigitsSpinner.addChangeListener(new MaxDigitsListener(this));
		maxDigitsSpinner.setMaximumSize(maxDigitsSpinner.spinner.getPreferredSize());
		final JLabel lblPidMinNumber = UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.num.digits"));
		columnOrderChooser = NumberLayoutEditor.createTableLayoutCombo(null);
		columnOrderChooser.setBackground(AppContext.getTheme().getBackgroundColor());
		final JLabel label = UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.col.order"));
		titleField = UiFactory.createField(35, 100);
		titleField.setMaximumSize(titleField.getPreferredSize());
		final JLabel label1 = UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.title.field"));
		instructionArea = UiFactory.createTextEditor(5, 60, null);
		instructionArea.setMaximumSize(instructionArea.getPreferredSize());
		final JScrollPane scrollPane = UiFactory.createScrollPane(instructionArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(instructionArea.getPreferredSize());
		scrollPane.setMaximumSize(instructionArea.getMaximumSize());
		scrollPane.setMinimumSize(instructionArea.getMinimumSize());
		final JLabel label2 = UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.ti.instruction"));
		alignmentChooser = UiFactory.createEnumComboBox(null);
		alignmentChooser.setBackground(AppContext.getTheme().getBackgroundColor());
		if (hasQuestionnaires) {
			yesButton = UiFactory.createOptionList(Messages.getDefaultMessage("generic.dialog.yes"));
			noButton = UiFactory.createOptionList(Messages.getDefaultMessage("generic.dialog.no"));
			final ButtonGroup questionnaireButtonGroup = new ButtonGroup();
			questionnaireButtonGroup.add(yesButton);
			questionnaireButtonGroup.add(noButton);
		}
		// increase size of number fields
		minDigitsSpinner.spinner.setPreferredSize(new Dimension(100, 22));
		minDigitsSpinner.spinner.setMinimumSize(new Dimension(100, 22));
		maxDigitsSpinner.spinner.setPreferredSize(new Dimension(100, 22));
		maxDigitsSpinner.spinner.setMinimumSize(new Dimension(100, 22));
		// Rows pair a right-aligned label with a control. span(2, 1) lets a row cover two columns
		// and one row, and split(n) packs n components into one cell.
		settings.add(UiFactory.createEmptyLabel(), new CC().span(new int[] { 2, 1 }));
		settings.add(UiFactory.createHeadingLabel(Messages.getDefaultMessage("participantselfident.ti.heading"), UiConstants.BOLD_LARGE_FONT), new CC().span(new int[] { 2, 1 }));
		settings.add(lblPidMinNumber, new CC().alignX("right"));
		// split(4) places the minimum label, minimum spinner, maximum label and maximum spinner in
		// a single cell.
		settings.add(UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.num.mindigits")), new CC().split(4));
		settings.add(minDigitsSpinner.spinner);
		settings.add(UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.num.maxdigits")));
		settings.add(maxDigitsSpinner.spinner);
		settings.add(label1, new CC().alignX("right"));
		settings.add(titleField);
		settings.add(label, new CC().alignX("right"));
		settings.add(columnOrderChooser, new CC().split(2));
		settings.add(UiFactory.createNamedButton(Messages.getDefaultMessage("participantselfident.col.order"), Messages.getDefaultMessage("participantselfident.col.order.help")));
		settings.add(label2, new CC().alignX("right"));
		settings.add(scrollPane);
		settings.add(UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.instructionalignment")), new CC().alignX("right"));
		settings.add(alignmentChooser);
		final JLabel label4 = UiFactory.createLabel(Messages.getDefaultMessage("participantselfident.la.insert.pagebreak.after.idno"));
		settings.add(label4, new CC().alignX("right"));
		// The label is added whatever the flag, but it is shown only when the page-break option is
		// offered.
		label4.setVisible(hasQuestionnaires);
		if (hasQuestionnaires) {
			settings.add(yesButton, new CC().split(2));
			settings.add(noButton);
		}
	}

	/**
	 * Enables or disables all controls of the form, for example once questionnaires were handed
	 * out and the identification settings are locked. Controls not built yet are skipped.
	 */
	public final void setEnabled(final boolean enabled) {
		final javax.swing.JComponent[] controls = { minDigitsSpinner == null ? null : minDigitsSpinner.spinner,
				maxDigitsSpinner == null ? null : maxDigitsSpinner.spinner, titleField, instructionArea,
				columnOrderChooser, alignmentChooser, yesButton, noButton };
		for (final javax.swing.JComponent control : controls) {
			if (control != null) {
				control.setEnabled(enabled);
			}
		}
	}
}
