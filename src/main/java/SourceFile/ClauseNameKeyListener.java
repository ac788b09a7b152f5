/*
 * Copies the clause name into the grading rules on every key release, even when it is empty, and
 * marks the panel dirty. An empty name shows a warning tooltip, and any other name clears it.
 * Typed and pressed events are ignored.
 */
package SourceFile;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class ClauseNameKeyListener implements KeyListener
{
	private GradingClausePanel clauseComponent;
	
	public ClauseNameKeyListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void keyTyped(KeyEvent e)
	{
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		String name = clauseComponent.nameField.getText();
		GradingSchema.getRules().setAaClauseName(name);
		clauseComponent.parentPanel.markDirty();
		if(name.isEmpty())
			MessageBus.dispatchMessage(GradingClausePanel.NAME_EMPTY_MESSAGE);
		else
			MessageBus.dispatchMessage(StatusMessage.OFF);
	}
}
