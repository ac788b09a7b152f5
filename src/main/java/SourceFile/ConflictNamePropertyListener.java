/*
 * Re-runs the dialog's validateChoice on each property change of the new-name field, but only
 * while updating is true, so changes the dialog makes itself are skipped.
 */
package SourceFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * fuer den ScoringConflictDialog! 
 */
final class ConflictNamePropertyListener implements PropertyChangeListener{

	private ScoringConflictDialog dialog;
	
	ConflictNamePropertyListener(ScoringConflictDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		if (this.dialog.updating){
			this.dialog.validateChoice();
		}
	}
}
