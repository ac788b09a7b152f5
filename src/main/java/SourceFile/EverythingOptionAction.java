package SourceFile;

/**
 * Selecting everything-in-one disables the notice one-file option, so only that one is refreshed.
 */
final class EverythingOptionAction implements Refreshable
{
	private ReportGenerationDialog owner;
	
	EverythingOptionAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	@Override
	public final void refresh7()
	{
		owner.updateAushangOption();
	}
}
