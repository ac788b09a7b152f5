/*
 * Base class for deciders that turn raw recognition into final answer states. Subclasses check
 * whether they can handle a page, decide checkbox and text-field states per question, and copy
 * themselves. handleDecision walks every question, reports progress, calls those hooks, and then
 * applies the correction mode. Depending on the mode, that step turns some CORRECTED checkboxes
 * into MARKED ones.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionValue;
import SourceFile.InstitutionLoadException;
import SourceFile.LocalizedEnum;
import SourceFile.ProgressListener;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.RecoStrategy.CorrectionMode;

import java.util.Iterator;
import java.util.List;

public abstract class RecoStateDecider {
	public static boolean isNotDbBackedBecauseOfUnittest = false; 
	
	/**
	 * A null mode is reported as VAL_CORR_ALWAYS, and handleDecision then converts no corrected
	 * boxes.
	 */
	protected CorrectionMode correctionMode;
	
	protected abstract void checkCanHandle(RecoPageData pageData) throws InstitutionLoadException;
	protected abstract void handleCheckboxAnswers(RecoQuestionData rqd);
	protected abstract void handleTextFieldAnswers(RecoQuestionData rqd);
	public abstract RecoStateDecider copy();
	
	public CorrectionValue getCorrectionMode() {
		if(correctionMode == CorrectionMode.OFF) return CorrectionValue.VAL_CORR_DISABLE;
		else if(correctionMode == CorrectionMode.OFF_WHEN_SINGLESEL_AND_ONE) return CorrectionValue.VAL_CORR_NOT_ONE_AND_SINGLESEL;
		else return CorrectionValue.VAL_CORR_ALWAYS;
	}

	/**
	 * Any value other than the three known ones leaves the current mode unchanged.
	 */
	public void setCorrectionMode(CorrectionValue val) {
		if (val == CorrectionValue.VAL_CORR_ALWAYS)
			correctionMode = CorrectionMode.ON;
		else if (val == CorrectionValue.VAL_CORR_DISABLE)
			correctionMode = CorrectionMode.OFF;
		else if (val == CorrectionValue.VAL_CORR_NOT_ONE_AND_SINGLESEL)
			correctionMode = CorrectionMode.OFF_WHEN_SINGLESEL_AND_ONE;
	}


	public void handleDecision(AbstractRecognizedPage rpd,  ProgressListener pl, int offset, double factor){
				int step = 0;
				int count = rpd.getQuestionCount();
				
				for ( String questionId : rpd.getQuestionIds() )
				{
					// Progress runs from offset toward offset+factor. Example: offset 10, factor
					// 50, 5 questions, third question gives 10+50*2/5 = 30. An empty page never
					// enters the loop, so count is never zero here.
					pl.fireProgressFromRecoData(offset+(int)(factor*step++/count));
					RecoQuestionData rqd = rpd.getQuestion(questionId);

					if( rqd.hasCheckboxAnswer() ) 
						handleCheckboxAnswers(rqd);

					if( rqd.hasTextFieldAnswer() )
						handleTextFieldAnswers(rqd);
					
					// Both lists are read after the subclass hooks ran, so they reflect the states
					// those hooks set.
					List correcteds = rqd.getAnswerIdsByCheckboxState(RecoState.CORRECTED);
					List marked = rqd.getAnswerIdsByCheckboxState(RecoState.MARKED);
					// depending on the correction mode, corrected checkboxes are turned into marked ones
					if(correctionMode == CorrectionMode.OFF){
					for(Integer id: (List<Integer>) correcteds){
						RecoAnswerData corRad = rqd.getAnswer(id);
						if(corRad.getCheckboxState() == RecoState.CORRECTED)
						// if nocorrect -> use marked without dependency
						corRad.setCheckboxStateWithoutDate(RecoState.MARKED);
					}
					} else 
					if (correctionMode == CorrectionMode.OFF_WHEN_SINGLESEL_AND_ONE){
					switch(rqd.getType()) {
						case SINGLE_SEL_QUESTION :
							// if no marked 1 corrected => set corrected to marked
							if(correcteds.size() == 1 && marked.isEmpty()){
								rqd.getAnswer((Integer)correcteds.get(0)).setCheckboxStateWithoutDate(RecoState.MARKED);
							}
							break;
						// per digit line: a single corrected box without marked ones becomes marked
						case NUM_MATRIX_QUESTION :
						case MATRIKEL:
							int maxLine = rqd.getNumDigitCount();
							int lastChecked;
							for(int line=0; line<=maxLine;line++){
								lastChecked = -1;
								for (int col =0;col<10;col++){
									int digitId= line*10+col;
									if(correcteds.contains(digitId)){
										if(lastChecked == -1){
											lastChecked = digitId;
										} else {
											lastChecked = -1;
											break;
										}
									} else if(marked.contains(digitId)){
										lastChecked=-1;
										break;
									}
								}
								if(lastChecked != -1)
									rqd.getAnswer(lastChecked).setCheckboxStateWithoutDate(RecoState.MARKED);
							}
							break;
						// K-prim: a corrected answer becomes marked unless its complement is corrected or marked
						case K_PRIM:
							Iterator it= correcteds.listIterator();
							while(it.hasNext()){
								int id = (Integer)it.next();
								// Answers pair as (0,1), (2,3) and so on: id 4 has complement 5,
								// and id 5 has complement 4.
								int comp = (id % 2 == 0 ? id + 1 :id - 1 );
								if(!correcteds.contains(comp)){
									if(rqd.getAnswer(comp).getCheckboxState() != RecoState.MARKED){
										rqd.getAnswer(id).setCheckboxStateWithoutDate(RecoState.MARKED);
									}
								}
							}
							break;
						default: break;
					}
					}
			}
		}

	public static enum AvailableDeciders implements LocalizedEnum{
	    ADAPTIVE(0);

		AvailableDeciders(int id) {
		}

		@Override
		public final String getDbId() {
	        return name();
	    }

		@Override
	    public final String getIntlString() {
			if(this == ADAPTIVE)
	    		return "Adaptive Kreuzerkennung";
	    	throw new IllegalArgumentException("unknown reco state");
	    }

		public final String getToolTipText() {
			return getIntlString();
		}

	}
}
