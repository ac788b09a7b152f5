/*
 * Runs when a lecturer or group type box changes. It re-enables or disables person and category
 * combining, then updates the cover and combine-everything options that depend on them.
 */
package SourceFile;

final class UpdateAllAction implements Refreshable 
{
	private ReportGenerationDialog owner;
	
	UpdateAllAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void refresh7()
	{
		boolean group = (owner.lecturerBox != null && owner.lecturerBox.isSelected()) | (owner.groupBox != null && owner.groupBox.isSelected());
		boolean notDocx = owner.isNotDocx();
		// Person is updated first. Category then reads the person box's selection, not its enabled
		// state.
		owner.updatePersonOption(group && !owner.categoryOnePdfBox.isSelected() && notDocx);

		owner.categoryOnePdfBox.setEnabled( group && !owner.personOnePdfBox.isSelected() && notDocx );
		if ( !owner.categoryOnePdfBox.isEnabled() )
		{
			owner.categoryOnePdfBox.setToolTipText( "Auswertungen können nur dann für eine " +
					"Kategorie zusammengefasst werden, wenn andere Ergebnisdokumente als nur Aushänge erzeugt werden. " +
					"Zudem dürfen die Auswertungen nicht nach Personen zusammengefasst werden." );
		}
		else
		{
			owner.categoryOnePdfBox.setToolTipText( null );
		}
		
		owner.updateCoverOption();
		
		owner.updateEverythingOption();
	}
}
