/*
 * Represents a page with no recognized content: it reports itself ignored, holds cleared metadata,
 * and answers each query with null, zero, false or an empty set instead of computed data. Callers
 * must null-check results such as question ids, areas, states, marked answers and the iterator
 * before use. The add methods store nothing and return null.
 */
package de.talvano.zensus.paper;

import de.talvano.common.pdf.QuestionType;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmptyPage extends AbstractRecognizedPage {

	public EmptyPage(){
		// Sets the inherited metaInformation so it is not null, then clears it.
		metaInformation = new PageMetaInformation();
		metaInformation.clear();
	}
	
	@Override
	public boolean isIgnored() {
		return true;
	}

	@Override
	public DoubleRectangle getCheckboxArea(String questionId, int answerIdx) {
		return null;
	}

	@Override
	public Rectangle getCheckboxCalcArea(String questionId, int answerIdx) {
		return null;
	}

	@Override
	public Iterator getCheckboxAreasIterator(String questionId) {
		return null;
	}

	@Override
	public double getGrayRating(String questionId, int answerIdx) {
		return 0;
	}

	@Override
	public double getInnerWhiteValue(String questionId, int answerIdx) {
		return 0;
	}

	@Override
	public NeedsCorrectionReason getPageNeedsCorrectionReason() {
		return null;
	}

	/**
	 * Consistent with the reason being null and the count zero: this page never reports anything
	 * to correct.
	 */
	@Override
	public boolean needsCorrection() {
		return false;
	}

	@Override
	public int getNotIgnoredNeedsCorrectionCount() {
		return 0;
	}

	
	@Override
	public boolean needsCorrection(RecoQuestionData question) {
		return false;
	}

	@Override
	public Set getNeedsCorrectionReasons(String pageId) {
		// A new empty set on each call, unlike the null most other queries return, so callers may
		// iterate or add to it.
		return new HashSet(0);
	}

	@Override
	public int indexForNeedsCorrection() {
		return 0;
	}

	@Override
	public Collection<String> getQuestionIds() {
		// Returns null, not an empty collection; iterating the result without a check throws
		// NullPointerException.
		return null;
	}

	@Override
	public QuestionType getQuestionType(String questionId) {
		return null;
	}

	@Override
	public DoubleRectangle getTextFieldArea(String questionName) {
		return null;
	}

	@Override
	public DoubleRectangle getTextFieldArea(String textQuestionName,
			int answerIdx) {
		return null;
	}

	@Override
	public RecoState getCheckboxState(String questionName, int answerIndex) {
		return null;
	}

	@Override
	public RecoState getRecognizedCheckboxState(String questionName,
			int answerIndex) {
		return null;
	}

	@Override
	public RecoState getTextFieldState(String questionName, int answerIndex) {
		return null;
	}

	@Override
	public List getMarkedAnswerIds(String checkboxQuestionId) {
		return null;
	}

	/**
	 * With a count of zero for every type, loops from 0 to getQuestionCount that call
	 * getQuestionIdAt never run.
	 */
	@Override
	public int getQuestionCount() {
		return 0;
	}

	@Override
	public int getQuestionCount(QuestionType type) {
		return 0;
	}

	@Override
	public String getQuestionIdAt(int index) {
		return null;
	}

	@Override
	public String getQuestionIdAt(int index, QuestionType type) {
		return null;
	}

	@Override
	public int countCheckboxAnswers(String questionName) {
		return 0;
	}

	@Override
	public Map getFreeQWasMarked() {
		return null;
	}

	@Override
	public RecoQuestionData getQuestion(String questionId) {
		return null;
	}

	/**
	 * Nothing is stored, so hasQuestion stays false and getQuestion still returns null afterwards.
	 */
	@Override
	public RecoQuestionData addQuestion(String questionId,
			QuestionType questionType) {
		return null;
	}

	@Override
	public RecoAnswerData addCheckboxAnswer(String questionId, Integer answerId,
			DoubleRectangle area) {
		return null;
	}

	@Override
	public RecoAnswerData addTextFieldAnswer(String questionId, int answerIndex,
			DoubleRectangle area) {
		return null;
	}

	@Override
	public boolean hasQuestion(String questionId) {
		return false;
	}


}
