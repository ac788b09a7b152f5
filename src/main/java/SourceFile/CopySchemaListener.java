/*
 * Duplicates the schema selected in the dialog's list into a new entry named from the
 * "gradingschema.copyof" message, with the original name filled in. Each key is copied as a new
 * GradeKey with the same points and label. The key matching the original's selected key is marked
 * selected. The copy is then added to the list model and selected.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class CopySchemaListener implements ActionListener
{
	private EditGradingSchemasDialog dialog;
	
	CopySchemaListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		GradingSchema selectedSchema;
		if ((selectedSchema = dialog.getSelectedSchema()) == null)
			return;
		final GradingSchema firstSchema = (GradingSchema) dialog.schemaModel.getElementAt(0);
		// When the entry at index 0 is not fixed, a divider is added before the copy goes in;
		// DeleteSchemaListener removes a divider again once it ends up at index 0.
		if (!firstSchema.fixed)
			dialog.schemaModel.addItem(GradingSchema.DIVIDER, true);

		final GradingSchema copy = selectedSchema;
		final GradingSchema newSchema = new GradingSchema(Messages.getDefaultMessage("gradingschema.copyof", new Object[] { copy.name }),
				copy.roundMethod, true, copy.flagged);

		for (final Iterator i = copy.keys.iterator(); i.hasNext();)
		{
			final GradeKey key = (GradeKey) i.next();
			newSchema.addKey(new GradeKey(key.points, key.label, null), key.equals(copy.selectedKey));
		}
		dialog.schemaModel.addItem(newSchema, true);
		// The index is looked up through the model, so the copy is selected wherever the model
		// placed it. The list's selection listener then saves the previously shown schema and
		// shows the copy.
		dialog.schemaList.setSelectedIndex(dialog.schemaModel.indexOf(newSchema));
	}

	
}
