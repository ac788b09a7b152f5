/*
 * Rebuilds the panel's needs-correction decider whenever the strategy combo fires. The new decider
 * pairs the chosen strategy with the verifying strategy currently selected in the verify combo.
 * Each named NeedsCorrectionValue maps to its own decider class, and any other value falls back to
 * a standard decider that depends on the distribution. The old decider object is replaced, not
 * modified.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.decider.AlsoWhenNonMarked;
import de.talvano.zensus.paper.decider.CheckForCorrectNum;
import de.talvano.zensus.paper.decider.CheckMarksMatchExpected;
import de.talvano.zensus.paper.decider.CheckNone;
import de.talvano.zensus.paper.decider.CheckOnlyNonMarked;
import de.talvano.zensus.paper.decider.KlausStandardNC;
import de.talvano.zensus.paper.decider.StandardNeedsCorrection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NeedsCorrectionListener implements ActionListener {
	
	private RecoOptionsPanel view;
	
	NeedsCorrectionListener(RecoOptionsPanel view_){
		view = view_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
    	final NeedsCorrectionValue needsCorrectionValue = (NeedsCorrectionValue) view.needsCorrectionCombo
    			.getRealSelection();
    	// Read at each event, so the new decider carries the verification choice made so far. A
    	// later change in the verify combo only reaches a KlausStandardNC, through
    	// VerifyingStrategyListener.
    	final CorrectionVerifying correctionVerifying = (CorrectionVerifying) view.verifyingStrategyCombo.getRealSelection();
    	if(needsCorrectionValue == NeedsCorrectionValue.NEEDS_CORR_ALL_UNMARKED){
    		view.needsCorrectionDecider = new AlsoWhenNonMarked(correctionVerifying);
    	}
    	else if(needsCorrectionValue == NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARKS){
    		view.needsCorrectionDecider = new CheckMarksMatchExpected(correctionVerifying);
    	}
    	else if(needsCorrectionValue == NeedsCorrectionValue.NEEDS_CORR_DIFFERING_MARK_NUMS){
    		view.needsCorrectionDecider = new CheckForCorrectNum(correctionVerifying);
    	}
    	else if(needsCorrectionValue == NeedsCorrectionValue.NEEDS_CORR_ONLY_UNMARKED){
    		view.needsCorrectionDecider = new CheckOnlyNonMarked(correctionVerifying);
    	}
    	else if(needsCorrectionValue == NeedsCorrectionValue.NEEDS_CORR_NONE){
    		view.needsCorrectionDecider = new CheckNone(correctionVerifying);
    	}    	
    	else if(Initializer.isKlausDistribution()){
    		view.needsCorrectionDecider = new KlausStandardNC(correctionVerifying);
    	}
    	else{
    		// Other distributions get StandardNeedsCorrection, which is built without the
    		// verifying strategy.
    		view.needsCorrectionDecider = new StandardNeedsCorrection();
    	}
	}

}
