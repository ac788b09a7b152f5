/*
 * Editor form for one participant's name, nine question answers and two extra values.
 * initComponents creates every field, layoutComponents adds each field with its label to a panel,
 * createPartData reads the fields into a QuestionRecord, and resetEditor blanks them.
 * initComponents must run before the other methods, because all field references start out null.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class BasicParticipantPart extends AbstractModelEditor
	implements PartForm
{
	private TextField2 forenameField;
	private TextField2 lastnameField;
	private TextField2[] questionFields;
	private TextField2[] extraFields;
	
	/**
	 * Only the names are trimmed; answers and extras are copied as typed, in field order, so
	 * answers[0] comes from the first question field. The record gets two empty strings first,
	 * null in the fifth position and false for the flag.
	 */
	public final QuestionRecord createPartData()
	{
		String forename = forenameField.getText().trim();
		String lastname = lastnameField.getText().trim();
		String[] answers = new String[9];
		
		for (int index = 0; index < 9; ++index)
			answers[index] = questionFields[index].getText();
		
		String[] extras = new String[2];
		
		for (int index = 0; index < 2; ++index)
			extras[index] = extraFields[index].getText();
		
		return new QuestionRecord("", "", lastname, forename, null, false, answers, extras);
	}
	
	public final AbstractModelEditor asPanel()
	{
		return this;
	}
	
	/**
	 * The widths and limits passed to createField are 30 and 100 for the name fields and 30 and
	 * 150 for the question and extra fields.
	 */
	public final void initComponents()
	{
		forenameField = UiFactory.createField(30, 100);
		lastnameField = UiFactory.createField(30, 100);	
		questionFields = new TextField2[9];

		for (int index = 0; index < 9; ++index)
			questionFields[index] = UiFactory.createField(30, 150);

		extraFields = new TextField2[2];

		for (int index = 0; index < 2; ++index)
			extraFields[index] = UiFactory.createField(30, 150);
	}

	protected final void layoutComponents(JPanel panel)
	{
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage(
			"klaus.parti.la.forename")));
		panel.add(forenameField, growXConstraint);

		panel.add(UiFactory.createLabel(Messages.getDefaultMessage(
			"klaus.parti.la.lastname")));
		panel.add(lastnameField, growXConstraint);

		// Question labels come from KlausParticipantsTableModel.columnNames by the same index, so
		// that array needs at least nine entries; keyNames below needs at least two.
		for (int index = 0; index < 9;
				++index)
		{
			panel.add(UiFactory.createLabel(
				KlausParticipantsTableModel.columnNames[index]));
			panel.add(questionFields[index], growXConstraint);
		}

		for (int index = 0; index < 2;
				++index)
		{
			panel.add(UiFactory.createLabel(
				KlausParticipantsTableModel.keyNames[index]));
			panel.add(extraFields[index], growXConstraint);
		}

	}

	/**
	 * The label texts are left as they are; only the text fields are emptied.
	 */
	public final void resetEditor()
	{
		forenameField.setText("");
		lastnameField.setText("");

		for (TextField2 ttf : questionFields)
			ttf.setText("");
		for (TextField2 ttf : extraFields)
			ttf.setText("");
	}

	public final String getHint()
	{
		// This form never supplies a hint.
		return null;
	}

	public final JComponent getSelectorComponent()
	{
		return forenameField;
	}

	public final String getLabel()
	{
		return Messages.getDefaultMessage("klaus.part.title");
	}	
}
