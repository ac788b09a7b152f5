/*
 * On an action event, recalculates the clause results and then updates which controls of the given
 * grading clause panel are enabled, in that order.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ClauseUpdateActionListener implements ActionListener
{
	private GradingClausePanel clauseComponent;
	

	public ClauseUpdateActionListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		clauseComponent.refreshResults();
		clauseComponent.updateControls();
	}

}
