/*
 * Refreshable that reruns refreshResults on its grading clause panel each time refresh7 is called.
 */
package SourceFile;

public final class RefreshOnUpdateListener implements Refreshable
{

	private GradingClausePanel clauseComponent;

	public RefreshOnUpdateListener(GradingClausePanel clauseComponent)
	{
		this.clauseComponent = clauseComponent;
	}

	@Override
	public final void refresh7()
	{
		clauseComponent.refreshResults();
	}

}
