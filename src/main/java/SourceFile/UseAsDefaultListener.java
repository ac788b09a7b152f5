/*
 * Makes the selected schema the default once any pending flag edit has committed. Every listed
 * schema equal to it, ignoring rounding, is starred and all others are unstarred. validate3 later
 * passes the starred schema to setDefaultGradingSchema.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class UseAsDefaultListener implements ActionListener
{
	
	private EditGradingSchemasDialog dialog; 
	
	UseAsDefaultListener(final EditGradingSchemasDialog dialog)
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
		if(!dialog.flagEditor.commitEdit())
			return;
		
		for (final Iterator i = dialog.schemaModel.getItems().iterator();i.hasNext();)
		{
			final GradingSchema schema = (GradingSchema) i.next();
			final boolean equal = schema.equalsIgnoringRounding(selectedSchema);
			schema.starred = equal;
		}
		// The model reports its contents as changed so the list redraws its entries with the new
		// starred states.
		dialog.schemaModel.fireContentsChanged();
	}
}
