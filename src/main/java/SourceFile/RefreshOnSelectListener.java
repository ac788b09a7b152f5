/*
 * Refreshable that recalculates the given panel's clause results on each refresh7 call.
 */
package SourceFile;

public final class RefreshOnSelectListener implements Refreshable
{
	private GradingClausePanel clauseComponent;
	
	public RefreshOnSelectListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void refresh7()
	{
		clauseComponent.refreshResults();
	}

}
