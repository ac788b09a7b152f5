/*
 * Refreshes the combined-notice option and then the combine-everything option of the owning report
 * dialog.
 */
package SourceFile;

final class AushangOptionAction implements Refreshable 
{
	private ReportGenerationDialog owner;
	
	AushangOptionAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void refresh7()
	{
		owner.updateAushangOption();
		owner.updateEverythingOption();
	}
}
