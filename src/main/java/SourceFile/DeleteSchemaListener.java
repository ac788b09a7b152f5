/*
 * Deletes the schema selected in the dialog's list, but only a fixed one and only after pending
 * flag edits commit. A schema equal to the active one, ignoring rounding, first needs the user's
 * confirmation. The removed schema is kept in removedSchemas so validate3 drops it from the stored
 * custom schemas.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSchemaListener implements ActionListener
{

	private EditGradingSchemasDialog dialog;

	DeleteSchemaListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{

		final GradingSchema schema = dialog.getSelectedSchema();

		if ((schema == null) || (!schema.fixed) || (!dialog.flagEditor.commitEdit()))
			return;

		boolean inUse;

		if ((inUse = schema.equalsIgnoringRounding(Application.getActiveGradingSchema()))
				&& (!(UiFactory.confirm(Messages.getDefaultMessage("editgradingschemas.qu.deletecurrentschema.title", new Object[0]),
						Messages.getDefaultMessage("editgradingschemas.qu.deletecurrentschema.text", new Object[0])))))
			return;

		final GradingSchema removedSchema;
		if ((removedSchema = (GradingSchema) dialog.schemaModel.removeItem(schema, true)) != null)
		{

			// A divider left at index 0 has nothing above it, so it is removed as well.
			if (dialog.schemaModel.getElementAt(0) == GradingSchema.DIVIDER)
				dialog.schemaModel.removeAt(0, true);
			dialog.removedSchemas.add(removedSchema);
		}
	}

}
