/*
 * Handles changes to the person and category combine boxes. It recomputes their mutual exclusion
 * and then the cover option. The combine-everything option is left alone because the type
 * selection has not changed.
 */
package SourceFile;

final class UpdateCoverAction implements Refreshable
{
	private ReportGenerationDialog owner;
	
	UpdateCoverAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void refresh7()
	{
		boolean group = (owner.lecturerBox != null && owner.lecturerBox.isSelected()) | (owner.groupBox != null && owner.groupBox.isSelected());
		boolean notDocx = owner.isNotDocx();
		owner.updatePersonOption(group && !owner.categoryOnePdfBox.isSelected() && notDocx);

		// Selecting one of the two boxes disables the other on the next refresh.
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
	}
}
