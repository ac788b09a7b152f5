/*
 * Refresh hook that recalculates the grading clause results each time refresh7 is called.
 */
package SourceFile;

public final class RefreshOnChangeListener implements Refreshable
{

	private GradingClausePanel clauseComponent;

	public RefreshOnChangeListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void refresh7()
	{
		clauseComponent.refreshResults();
	}
}
