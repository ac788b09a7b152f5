/*
 * Holds the controls of the grading clause settings and ties them to an AaClauseCalculator.
 * refreshResults feeds the control values and the referee participants into the calculator and
 * shows its results. updateControls enables the inputs according to the activation box, and
 * saveClause writes the values into the current evaluation. The public control fields are assigned
 * from outside and must be set before any of these methods run.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public final class GradingClausePanel
{
	/**
	 * Tooltip status that ClauseNameKeyListener shows while the name field is empty.
	 */
	static final StatusMessage NAME_EMPTY_MESSAGE = new StatusMessage(MessageType.TOOLTIP, Messages.getDefaultMessage("aagradingclausecomponent.er.nameempty", new Object[0]));

	public BoundCheckBox activeCheckBox;
	public JLabel groupSizeLabel;
	public JLabel averageLabel;
	public JLabel passedLabel;
	public NumberSpinner percentageSpinner;
	public NumberSpinner minPointsSpinner;
	public TooltipButton createGroupButton;
	public AutoSizeComboBox roundingCombo;
	private AaClauseCalculator clauseModel = new AaClauseCalculator();
	public TextField2 nameField;

	/**
	 * Owner whose markDirty is called after each recalculation and by the name listeners.
	 */
	ScoringWidget parentPanel;

	public GradingClausePanel(ScoringWidget parent)
	{
		parentPanel = parent;
	}

	public void refreshResults()
	{
		List participants = new ArrayList();
		// Only filtered participants whose AA_CLAUSE_REFEREE attribute parses as true are counted;
		// a missing attribute parses as false.
		for(Course2 course : Application.getFilteredParticipants())
			if(Boolean.parseBoolean(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)))
				participants.add(course);
		clauseModel
			.calculate(percentageSpinner.getDoubleValue(), minPointsSpinner.getDoubleValue(), participants, (GradingType)roundingCombo
				.getSelectedItem(), activeCheckBox.isSelected(), nameField
					.getText());
		// The calculator's label replaces the typed name, so the field shows the name the
		// calculation used.
		nameField.setText(clauseModel.label);
		// For example, countText "3" with 12 referee participants gives "3 ", the localized "of"
		// word, then " 12".
		groupSizeLabel.setText((new StringBuilder()).append(clauseModel.countText).append(" ").append(Messages.getDefaultMessage("generic.of", new Object[0])).append(" ").append(
			participants.size()).toString());
		groupSizeLabel.setToolTipText(Messages.getDefaultMessage(
			"gradesview.tt.group.size.explanation", new Object[] {
				clauseModel.countText, String.valueOf(participants.size())
			}));
		// When the group is empty, average and passed show "-" instead of the calculator's texts.
		if("0".equals(clauseModel.countText))
		{
			averageLabel.setText("-");
			passedLabel.setText("-");
		} else
		{
			averageLabel.setText(clauseModel.averageText);
			passedLabel.setText(clauseModel.valueText);
		}
		parentPanel.markDirty();
	}

	/**
	 * Every input follows the enable checkbox; the group button also needs participants and
	 * otherwise explains why in its tooltip.
	 */
	public void updateControls()
	{
		boolean enabled = activeCheckBox.isSelected();
		boolean mode = !Application.getFilteredParticipants().isEmpty();
		// The tooltip stays null when participants exist, which clears any earlier explanation.
		String message = null;
		if(!mode)
			message = Application.isGenericQuestionMode() 
				? Messages.getDefaultMessage("aagradingclausecomponent.tt.er.noresults", new Object[0])
				: Messages.getDefaultMessage("aagradingclausecomponent.tt.er.noparticipants", new Object[0]);
		createGroupButton.setEnabled(enabled && mode);
		createGroupButton.setToolTipText(message);
		percentageSpinner.setInputEnabled(enabled);
		minPointsSpinner.setInputEnabled(enabled);
		roundingCombo.setEnabled(enabled);
		nameField.setEditable(enabled);
	}

	public void updateValues()
	{
		refreshResults();
	}

	public void updateEnabledState()
	{
		updateControls();
	}

	public final void saveClause()
	{
		Evaluation se = AppContext.getCurrentEvaluation();
		EvalProperty.put("exam.aaclause.activated", se, activeCheckBox.isSelected());
		EvalProperty.put("exam.aaclause.percentage", se, percentageSpinner.getIntValue());
		EvalProperty.put("exam.aaclause.minpercentage", se, minPointsSpinner.getIntValue());
		EvalProperty.put("exam.aaclause.roundmethod", se, ((GradingType)roundingCombo.getSelectedItem()).value);
		String name;
		// An empty name is saved as the default Gleitklausel and also written back to the field,
		// the same way ClauseNameFocusListener does it.
		if((name = nameField.getText()).isEmpty())
		{
			name = "Gleitklausel";
			nameField.setText(name);
		}
		EvalProperty.put("exam.aaclause.name", se, name);
		// Flags the whole document as modified so the new properties count as unsaved changes.
		Main.markDocumentModified();
	}
}
