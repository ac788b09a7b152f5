/*
 * Participant editor with alias, forename, lastname and permutation fields. Under an advanced
 * licence it also has an ID number field, a reference-group checkbox and three extra fields
 * captioned from free-field settings. Each method repeats the licence check, so without the
 * licence the advanced-only widgets stay null and are never touched. getHint reports a reached
 * participant limit or an ID validation message.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ExtendedParticipantPart extends AbstractModelEditor
	implements PartForm
{	
	private TextField2 forenameField;
	private TextField2 lastnameField;
	private TextField2 idNumberField;
	private TextField2 aliasField;
	private TextField2 permutationField;
	private BoundCheckBox referenceGroupBox;
	private JLabel[] extraLabels;
	private TextField2[] extraFields;
	
	/**
	 * Maps 1, 2 or 3 to the matching KlausFreeFieldGroup setting and throws
	 * IllegalArgumentException for any other n; resetEditor passes index + 1, so extra field 0
	 * uses freeField1.
	 */
	public static DefaultLocalizedSetting getFreedbParam(final int n)
	{
		final DefaultLocalizedSetting param;	
	
		switch (n)
		{
			case 1:
				param = KlausFreeFieldGroup.freeField1;
				break;
			case 2:
				param = KlausFreeFieldGroup.freeField2;
				break;
			case 3:
				param = KlausFreeFieldGroup.freeField3;
				break;
			default:
				throw new IllegalArgumentException("unknown freedbparam");
		}
	
		return param;
	}

	public final QuestionRecord createPartData()
	{
		final String alias = aliasField.getText().trim();
		final String forename = forenameField.getText().trim();
		final String lastname = lastnameField.getText().trim();
		final String permutation = permutationField.getText().trim();
		// The ID stays empty without an advanced licence, because idNumberField is then never
		// created.
		String id = "";
		
		if (KlausMain.isAdvancedLicence())
			id = idNumberField.getText().trim();
		
		// The checkbox is created and read even when it is not laid out, so without the licence it
		// reports its reset value, false.
		final boolean checked = referenceGroupBox.isSelected();
		// Without an advanced licence all three extras stay null, because extraFields is then
		// never created.
		final String[] extras = new String[3];
		
		if (KlausMain.isAdvancedLicence())
			for (int index = 0; index < 3; ++index)
				extras[index] = extraFields[index].getText();
		
		return new QuestionRecord(alias, id, lastname, forename, permutation,
			checked, extras);
	}

	public final AbstractModelEditor asPanel()
	{
		return this;
	}
	
	public final void initComponents()
	{
		forenameField = UiFactory.createField(30, 100);
		lastnameField = UiFactory.createField(30, 100);	
		
		if (KlausMain.isAdvancedLicence())
			idNumberField = UiFactory.createSpacing(50);
		
		aliasField = UiFactory.createField(30, 30);
		permutationField = UiFactory.createFieldOfWidth(30);
		referenceGroupBox = UiFactory.createSelector(false);

		// Labels start empty; resetEditor later sets their caption text and their visibility.
		if (KlausMain.isAdvancedLicence())
		{
			extraLabels = new JLabel[3];
			extraFields = new TextField2[3];
			
			for (int index = 0; index < 3; ++index)
			{
				extraLabels[index] = UiFactory.createEmptyLabel();
				extraFields[index] = UiFactory.createSquareField(30);
			}				
		}
	}
	
	protected final void layoutComponents(final JPanel panel)
	{
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.alias")));
		panel.add(aliasField, growXConstraint);
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.forename")));
		panel.add(forenameField, growXConstraint);
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.lastname")));
		panel.add(lastnameField, growXConstraint);
		
		if (KlausMain.isAdvancedLicence())
		{
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.idnumber")));
			panel.add(idNumberField, growXConstraint);
		}
		
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.permutation")));
		panel.add(permutationField, growXConstraint);
	
		// The checkbox and the extra rows are added only under the advanced licence, after the
		// permutation field.
		if (KlausMain.isAdvancedLicence())
		{
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klaus.parti.la.gleitklauselreferenzgruppe")));
			panel.add(referenceGroupBox);
			
			for (int index = 0; index < 3; ++index)
			{
				panel.add(extraLabels[index]);
				panel.add(extraFields[index], growXConstraint);
			}			
		}		
	}

	public final void resetEditor()
	{
		forenameField.setText("");
		lastnameField.setText("");
		
		if (KlausMain.isAdvancedLicence())
			idNumberField.setText("");
		
		aliasField.setText("");
		permutationField.setText("");
		referenceGroupBox.setSelected(false);
	
		// Reset also refreshes the extra captions from the current evaluation, so it must run
		// after an evaluation is available and before the form is shown.
		if (KlausMain.isAdvancedLicence())
			for (int index = 0; index < 3; ++index)
			{
				final DefaultLocalizedSetting param = getFreedbParam(index + 1);								
				
				final String cap = param.getValue2(AppContext.getCurrentEvaluation());
				// Captions come from the session's free field settings and get a trailing colon.
				// The label and field are hidden when the Stuff.isEmpty check on the caption holds.
				extraLabels[index].setText(cap + ":");
				extraFields[index].setText("");
				
				final boolean visible = !Stuff.isEmpty(cap, true);
				extraLabels[index].setVisible(visible);
				extraFields[index].setVisible(visible);
			}
	}

	public final String getHint()
	{
		String hint = null;
		
		// The participant limit is checked first; while it is reached, no ID validation is done.
		// Otherwise an ID for which Stuff.isEmpty(id, true) does not hold goes to
		// Application.validateIdNumber, whose result becomes the hint; any other case returns
		// null.
		if (!KlausMain.hasRoomForNewParticipant())
			hint = Messages.getDefaultMessage("klaus.parti.er.too.many",
				KlausMain.getParticipantLimit());
		else if (KlausMain.isAdvancedLicence())
		{
			final String id = idNumberField.getText();

			if (!Stuff.isEmpty(id, true))
				hint = Application.validateIdNumber(id);
		}
		
		return hint;
	}

	public final JComponent getSelectorComponent()
	{
		return aliasField;
	}

	public final String getLabel()
	{
		return Messages.getDefaultMessage("klaus.part.title");
	}	
}
