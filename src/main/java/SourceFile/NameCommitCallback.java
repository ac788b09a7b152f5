/*
 * Checks the name field when it commits and applies an accepted name to the dialog's selected
 * schema. Empty or blank names, the absolute schema's name and names already used by another
 * schema are rejected with an error. After a rejection the field is reset to the schema's current
 * name.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class NameCommitCallback implements Refreshable
{
	private EditGradingSchemasDialog dialog;
		
	NameCommitCallback(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void refresh7()
	{
		final String value = dialog.nameField.getText();

		String oldValue = null;
		if (dialog.selectedSchema != null)
			oldValue = dialog.selectedSchema.name;

		if ((value == null) || (value.trim().isEmpty()))
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.emptyname.text", new Object[0]));
			dialog.nameField.setText(oldValue);
			dialog.nameField.requestFocusInWindow();
			return;
		}

		final GradingSchema absolute = Application.getAbsoluteGradingSchema();

		final String absoluteName = absolute.name;

		// Unlike in validate3, this check applies whether or not the schema is fixed, and the
		// field is not refocused afterwards.
		if (Messages.equalsLocalized(value, absoluteName))
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.invalidname.text", new Object[] { absoluteName }));
			dialog.nameField.setText(oldValue);
			return;
		}

		final List names = new ArrayList();
		for (final Iterator i = dialog.schemaModel.getItems().iterator(); i.hasNext();)
		{
			final GradingSchema schema = (GradingSchema) i.next();
			names.add(Messages.toLowerCaseLocalized(schema.name));
		}
		// Only one occurrence of the schema's own lower-cased name is removed, so a change of case
		// alone passes. Renaming "Basic" to "BASIC" drops "basic" and finds no match, but a second
		// schema also named "basic" would still count.
		if (oldValue != null)
			names.remove(Messages.toLowerCaseLocalized(oldValue));
		if (names.contains(Messages.toLowerCaseLocalized(value)))
		{
			UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.duplicatename.text", new Object[0]));
			dialog.nameField.setText(oldValue);
			dialog.nameField.requestFocusInWindow();
			return;
		}
		if (dialog.selectedSchema != null)
		{
			dialog.selectedSchema.setName(value);
			// The list is revalidated and repainted so the renamed entry shows its new text.
			dialog.schemaList.revalidate();
			dialog.schemaList.repaint();
		}
	}
}
