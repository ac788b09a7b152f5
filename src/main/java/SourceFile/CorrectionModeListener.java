/*
 * Passes the correction mode picked in the panel's combo straight to the panel's current reco
 * state decider, so the decider changes on each pick.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CorrectionModeListener implements ActionListener {
	
	private RecoOptionsPanel view;
	
	CorrectionModeListener(RecoOptionsPanel view_){
		view = view_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        // User has changed correction mode
        view.recoStateDecider.setCorrectionMode((CorrectionValue) view.correctionModeCombo.getRealSelection());		
	}

}
