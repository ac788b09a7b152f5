/*
 * Refreshes the min/max label beside the next-id spinner whenever the spinner changes.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NextIdChangeListener implements ChangeListener {
	private PrintSettingsPanel owner;
	
	NextIdChangeListener(PrintSettingsPanel printSettingsPanel2){
		owner = printSettingsPanel2;
	}
	
	@Override
    public final void stateChanged( ChangeEvent e ) {
        // refresh6 clears updating while it sets the spinner. The third argument counts ids from
        // the value up to maxId; e.g. maxId 131071 and value 131000 give 72.
        if (!owner.updating) return;
        owner.minMaxLabel.setText(Messages.getDefaultMessage("pref.printsettingstab.next.id.min.max", new Object [] {
            (owner).minId,
            (owner).maxId,
            (owner).maxId-(owner).spinner.getIntValue()+1
        }));
    }

}
