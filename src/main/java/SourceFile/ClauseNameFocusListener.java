/*
 * Restores the default clause name Gleitklausel when the name field loses focus while empty, then
 * stores the name in the grading rules, marks the owning panel dirty and clears the status
 * message.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public final class ClauseNameFocusListener extends FocusAdapter
{
	private GradingClausePanel clauseComponent;
	
	public ClauseNameFocusListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void focusLost(FocusEvent evt)
	{
		String name;
		if((name = clauseComponent.nameField.getText()).isEmpty())
		{
			name = "Gleitklausel";
			clauseComponent.nameField.setText(name);
		}
		GradingSchema.getRules().setAaClauseName(name);
		clauseComponent.parentPanel.markDirty();
		MessageBus.dispatchMessage(StatusMessage.OFF);
	}
}
