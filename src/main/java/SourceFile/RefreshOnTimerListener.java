/*
 * CompletionListener whose refresh recalculates the clause results of the panel it was built with.
 */
package SourceFile;

public final class RefreshOnTimerListener implements CompletionListener
{
	private GradingClausePanel clauseComponent;

	public RefreshOnTimerListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void refresh()
	{
		clauseComponent.refreshResults();
	}

}
