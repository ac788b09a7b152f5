/*
 * Reacts to list selection changes: it saves the schema still held in selectedSchema, then shows
 * the newly selected one.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SchemaSelectionListener implements ListSelectionListener
{
	private EditGradingSchemasDialog dialog;
	
	SchemaSelectionListener(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void valueChanged(final ListSelectionEvent e)
	{
		if(!dialog.listenersEnabled)
			return;
		
		final GradingSchema selectedSchema = dialog.getSelectedSchema();
		dialog.saveCurrentSchema();
		
		// An empty selection is replaced by index 0.
		if(selectedSchema == null)
		{
			dialog.schemaList.setSelectedIndex(0);
			return;
		}
		
		final int selectedIndex = dialog.schemaList.getSelectedIndex();
		// the divider cannot be selected; skip it in the direction of movement
		if(selectedSchema == GradingSchema.DIVIDER)
		{
			int newIndex;
			// Moving up onto the divider selects the entry above it, otherwise the one below; with
			// previousIndex 3 and the divider at 2, index 1 is chosen.
			if (dialog.previousIndex > selectedIndex)
				newIndex = selectedIndex - 1;
			else
				newIndex = selectedIndex + 1;
			dialog.schemaList.setSelectedIndex(newIndex);
			return;
		}
		// previousIndex is updated only for real schemas, never for the divider.
		dialog.previousIndex = selectedIndex;
		dialog.showSchema(selectedSchema);
	}
}
