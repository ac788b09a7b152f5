/*
 * Adds permutation, pentagon-points and correction-verification checks to the standard correction
 * rules. The page's single permutation question selects the id converter. That converter maps page
 * question ids to stored questions and their answer tables. Checkbox reasons are then extended
 * according to the configured CorrectionVerifying strategy. copy keeps the strategy.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.Application;
import SourceFile.CorrectionSettings;
import SourceFile.CorrectionVerifying;
import SourceFile.IdLookup;
import SourceFile.IntConverter;
import SourceFile.ParsedIdList;
import SourceFile.Question3;
import SourceFile.TriState;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Needs-correction decider that depends on a page's permutation question and a configurable policy
 * for verifying corrected checkboxes.
 */
public class KlausStandardNC extends StandardNeedsCorrection {
	protected CorrectionVerifying correctionVerifyingStrategy;
	private static transient IntConverter defaultQuestionIdConverter = new IntConverter();
	
	public KlausStandardNC(){
	}
	
	public KlausStandardNC(CorrectionVerifying correctionVerifyingStrategy){
		this.correctionVerifyingStrategy=correctionVerifyingStrategy;
	}
	
	public void setCorrectionVerifyingStrategy(CorrectionVerifying correctionVerifyingStrategy) {
		this.correctionVerifyingStrategy = correctionVerifyingStrategy;
	}
	
	public CorrectionVerifying getCorrectionVerifyingStrategy() {
		return this.correctionVerifyingStrategy;
	}

	/** decides with the question id converter of the page */
	@Override
	protected boolean isMultiSel(RecoQuestionData rqd) {
		return CorrectionSettings.shouldRecognize(rqd, getQuestionIdConverter(rqd));
	}
	
	@Override
	protected Set getCheckboxNeedsCorrectionReasons(RecoQuestionData rqd) {
		// Starts from the parent's reasons; every branch below only adds to this set.
		Set reasons = super.getCheckboxNeedsCorrectionReasons(rqd);

		if(rqd.isNumberQuestion()) return reasons;
		
		IdLookup conv = getQuestionIdConverter(rqd);
		
		if(conv == null){
			// no permutation info 
			reasons.add(NeedsCorrectionDecider.PERMUTATION_NOT_SET);
			return reasons;
		}
		
		// With verification disabled, corrected boxes raise no extra reason.
		if(correctionVerifyingStrategy==CorrectionVerifying.DISABLED) return reasons;

		// gather statistics on the answers
		boolean hasCorrected = false;
		int markedCount = 0;
		for(Integer id:rqd.getAnswerIds()){
			RecoAnswerData rad = rqd.getAnswer(id);
			RecoState recoState = rad.getRecognizedCheckboxState();
			if(recoState == RecoState.CORRECTED){
				hasCorrected = true;
			} else if (recoState == RecoState.MARKED){
				markedCount++;
			}
		}
		// Every strategy below applies only when at least one checkbox is CORRECTED.
		if( !hasCorrected )
			return reasons;
		else if(correctionVerifyingStrategy==CorrectionVerifying.AT_LEAST_ONE_CORRECTED){
				reasons.add(CorrectionVerifying.AT_LEAST_ONE_CORRECTED.reason);
				return reasons;
		} else if(correctionVerifyingStrategy==CorrectionVerifying.AT_LEAST_ONE_CORRECTED_NO_MARK){
			// Flags only when the corrections left no MARKED box at all.
			if(markedCount==0)
					reasons.add(CorrectionVerifying.AT_LEAST_ONE_CORRECTED_NO_MARK.reason);
		} else {
			QuestionType t = rqd.getType();
			if(t == QuestionType.SINGLE_SEL_QUESTION || t == QuestionType.MULTI_SEL_QUESTION){
				if(correctionVerifyingStrategy==CorrectionVerifying.MC_AT_LEAST_ONE_CORRECTED_MARK_COUNT_MISMATCH){
					Question3 q3 = Question3.findById(conv.resolveId(rqd.getId()));
					List questSolutions = q3.getAnswerObjects();
					List markedCheckboxes = rqd.getMarkedCheckboxAnswerIds();
					int mustCheckboxCount = markedCheckboxes.size();

					// count the "TRUE" states in the answer table
					int mcd = 0;
					// Multi-selection expects as many marks as there are TRUE entries in the
					// answer table; single selection always expects one. Example: solutions TRUE,
					// FALSE, TRUE give an expected 2, so one marked box gives a mismatch.
					if(isMultiSel(rqd))
					{
						Integer none = null;
						for(int i=0;i<questSolutions.size();i++){
							Integer val = (Integer)questSolutions.get(i);
							TriState t3 = TriState.fromValue(val);
							if(t3 == TriState.TRUE) mcd++;
							else if (t3 == TriState.NEUTRAL) none = i;
						}
						// If the index of the last NEUTRAL entry is among the marked ids, one mark
						// is expected instead of the TRUE count.
						if(none != null && markedCheckboxes.contains(none)) mcd = 1;
					} else {
						mcd = 1;
					}

					// the marked count has to match the expected count
					if(mustCheckboxCount != mcd)
						reasons.add(CorrectionVerifying.MC_AT_LEAST_ONE_CORRECTED_MARK_COUNT_MISMATCH.reason);
				}
			}
		}
		return reasons;
	}
	
	/**
	 * Number questions skip both checks below and use the parent's rules directly.
	 */
	@Override
	public Set getNeedsCorrectionReasons(RecoQuestionData rqd) {
		if(rqd.isNumberQuestion())
			return super.getNeedsCorrectionReasons(rqd);

		RecoQuestionData permu;
		AbstractRecognizedPage page = rqd.getPage();
		// in case there is exactly one permutation question on the page, and rqd is not a permutation question, and the current 
		// permutation question has a needscorrection reason -> abort
		if((rqd.getType() != QuestionType.PERMUTATION_QUESTION) && (page.getQuestionCount(QuestionType.PERMUTATION_QUESTION) == 1) && !(permu = page.getQuestion(page.getQuestionIdAt(0,QuestionType.PERMUTATION_QUESTION))).getNeedsCorrectionReasons().isEmpty()){
			Set reasons = new HashSet();
			reasons.add(NeedsCorrectionDecider.PERMUTATION_NOT_SET);
			return reasons;			
		} 
		
		// single sel question with pentagon answers: exactly one points box has to be marked
		if((rqd.getType() == QuestionType.SINGLE_SEL_QUESTION) && !rqd.getAnswerIds().isEmpty() && (rqd.getAnswer(rqd.getAnswerIds().iterator().next()).getOType() == PdfUtils.OType.PENTAGON)){
			List marked = rqd.getMarkedCheckboxAnswerIds();
			if(marked.isEmpty()){
				Set reasons = new HashSet();
				reasons.add(NeedsCorrectionDecider.NO_POINTS_FOR_FREETEXT);
				return reasons;
			} else if(marked.size()>1){
				Set reasons = new HashSet();
				reasons.add(NeedsCorrectionDecider.FREETEXT_WITH_MULTIPLE_POINTS);
				return reasons;
			}
		}

		return super.getNeedsCorrectionReasons(rqd);
	}
	
	/**
	 * Exactly one permutation question with exactly one mark makes the converter a ParsedIdList of
	 * that marked id. Without a permutation question, single-option fixed exams use
	 * ParsedIdList(0). Every other case uses the shared IntConverter.
	 */
	@Nullable
	protected static IdLookup getQuestionIdConverter(RecoQuestionData rqd){
		IdLookup conv;
		if(rqd.getPage().getQuestionCount(QuestionType.PERMUTATION_QUESTION) == 1){
			RecoQuestionData permu = rqd.getPage().getQuestion(rqd.getPage().getQuestionIdAt(0,QuestionType.PERMUTATION_QUESTION));
			if(permu.getMarkedCheckboxAnswerIds().size() == 1){
				conv = new ParsedIdList(((Integer)permu.getMarkedCheckboxAnswerIds().get(0)).intValue());
			} else
				conv = defaultQuestionIdConverter;
		} else {
			if(Application.isSingleOptionFixedExam()){
				conv = new ParsedIdList(0);
			} else
				conv = defaultQuestionIdConverter;
		}
		return conv;
	}

	@Override
	public NeedsCorrectionDecider copy() {
		return new KlausStandardNC(correctionVerifyingStrategy);
	}
}
