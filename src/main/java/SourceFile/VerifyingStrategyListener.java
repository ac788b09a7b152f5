/*
 * Applies the verify combo's strategy to the panel's needs-correction decider, but only when that
 * decider is a KlausStandardNC.
 */
package SourceFile;

import de.talvano.zensus.paper.decider.KlausStandardNC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerifyingStrategyListener implements ActionListener {
	
	private RecoOptionsPanel view;
	
	VerifyingStrategyListener(RecoOptionsPanel view_){
		view = view_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Other decider kinds take no strategy here; the choice is picked up the next time
		// NeedsCorrectionListener builds a decider.
		if(!(view.needsCorrectionDecider instanceof KlausStandardNC)){
			return;
		}
	
		((KlausStandardNC)view.needsCorrectionDecider).setCorrectionVerifyingStrategy(
				(CorrectionVerifying) view.verifyingStrategyCombo.getRealSelection());	
	}

}
