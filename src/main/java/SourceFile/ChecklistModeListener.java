/*
 * Switches the panel's adaptive decider into or out of checklist mode whenever the checklist combo
 * fires; any other kind of reco state decider is left untouched.
 */
package SourceFile;

import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChecklistModeListener implements ActionListener {
	
	private RecoOptionsPanel view;
	
	ChecklistModeListener(RecoOptionsPanel view_){
		view = view_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(view.recoStateDecider instanceof AdaptiveRecoStateDecider){
	        // The value is the key of a LabeledItem, otherwise the entry's text, and null when the
	        // combo does not exist. Checklist mode is set only when that value collates equal to
	        // "ja".
	        String checklistSelectionId = view.checklistCombo == null ? null : (
	                view.checklistCombo.getSelectedItem() instanceof LabeledItem ? 
	                ((LabeledItem)view.checklistCombo.getSelectedItem()).key : view.checklistCombo.getSelectedItem().toString());	    		    	
			((AdaptiveRecoStateDecider)view.recoStateDecider).setChecklistMode(
					Messages.equalsCollated(checklistSelectionId, "ja"));
		}
	}

}
