/*
 * Extends the standard correction rules with a check for unanswered mandatory questions. Each of
 * the three hooks keeps the parent's result and only adds MANDATORY_QUESTION_NOT_ANSWERED. It does
 * so when the answer is empty and the question found by the numeric page id is marked forced. Ids
 * that are not numeric are never treated as mandatory.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.Question3;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class EmptyZwangNeedsCorrection extends StandardNeedsCorrection {
	static {
		Logger.getLogger(EmptyZwangNeedsCorrection.class);
	}

	@Override
	public NeedsCorrectionDecider copy() {
		return new EmptyZwangNeedsCorrection();
	}

	/**
	 * A reason from the parent wins; otherwise a free-text question whose first answer's text
	 * field is not MARKED counts as unanswered.
	 */
	@Override
	public NeedsCorrectionReason freeQNeedsCorrection(RecoQuestionData rqd) {
		NeedsCorrectionReason etc;

		if((etc = super.freeQNeedsCorrection(rqd))!=null)
			return etc;
		boolean textMarked = rqd.getAnswer(0).getTextFieldState() == RecoState.MARKED; 
		
		if(!textMarked){
			String id;
				id = rqd.getId();
			int intId;
			try{
				// A non-numeric id such as "3a" cannot be looked up, so no reason is given.
				intId = Integer.parseInt(id);
			} catch (NumberFormatException e){
				return null;
			}
			Question3 q = Question3.findById(intId);
			if(q.isForced()){
				return NeedsCorrectionDecider.MANDATORY_QUESTION_NOT_ANSWERED;
			}
		}
		return null;
	}
	
	@Override
	public NeedsCorrectionReason numRecoQNeedsCorrection(RecoQuestionData rqd) {
		NeedsCorrectionReason etc;

		if((etc = super.numRecoQNeedsCorrection(rqd))!=null)
			return etc;
		// Only plain number-recognition questions are checked; other types return null once the
		// parent finds nothing.
		if(rqd.getType() == QuestionType.NUM_RECO_QUESTION){
			// no checkbox may be marked
			if(!rqd.getMarkedCheckboxAnswerIds().isEmpty()){
				return null;
			}
			// and none of the digits may be written 
			for(Integer id:rqd.getAnswerIds()){
				RecoAnswerData digit = rqd.getAnswer(id);
				if(digit.getNumberRecoDigitClass() != RecoDigitClass.EMPTY){
					return null;
				}
			}
			String id;
				 id = rqd.getId();
			int intId;
			try{
				intId = Integer.parseInt(id);
			} catch (NumberFormatException e){
				return null;
			}
			Question3 q = Question3.findById(intId);
			if(q.isForced()){
				return NeedsCorrectionDecider.MANDATORY_QUESTION_NOT_ANSWERED;
			}
		}
		
		return null;		
	}
	
	/**
	 * Adds to the parent's set rather than replacing it, so every checkbox reason found by the
	 * parent is kept.
	 */
	@Override
	protected Set getCheckboxNeedsCorrectionReasons(RecoQuestionData rqd) {
		Set <NeedsCorrectionReason> reasons = super.getCheckboxNeedsCorrectionReasons(rqd);
			List l = rqd.getMarkedCheckboxAnswerIds();
			if(l.isEmpty()){
				String id;
					id = rqd.getId();
				int intId;
				try{
					intId = Integer.parseInt(id);
				} catch (NumberFormatException e){
					// On a non-numeric id the parent's reasons are returned unchanged.
					return reasons;
				}
				Question3 q = Question3.findById(intId);
				if(q.isForced()){
					reasons.add(NeedsCorrectionDecider.MANDATORY_QUESTION_NOT_ANSWERED);
				}
			}
		return reasons;
	}
}
