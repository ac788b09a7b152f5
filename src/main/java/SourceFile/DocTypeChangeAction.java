/*
 * Reacts to a change of output format in the report dialog by recomputing which combine options
 * are enabled. Nothing happens in single-evaluation mode.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocTypeChangeAction implements ActionListener
{
	private ReportGenerationDialog owner;
	
	DocTypeChangeAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if ( !owner.singleEvaluation )
		{
			// The non-short-circuit | evaluates both sides, and either box may be null when its
			// type is not offered.
			boolean group = (owner.lecturerBox != null && owner.lecturerBox.isSelected()) | (owner.groupBox != null && owner.groupBox.isSelected());
			boolean notDocx = owner.isNotDocx();
			// Person and category combining exclude each other: each is enabled only while the
			// other is unselected, and DOCX disables both.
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
			
			// The notice, cover and combine-everything options depend on the format and on the
			// boxes just updated, so they are refreshed last.
			owner.updateAushangOption();
			owner.updateCoverOption();
			owner.updateEverythingOption();
		}
	}
}
