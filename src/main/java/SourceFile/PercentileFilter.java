/*
 * Splits the courses of the current evaluation that have answers into a top group, a bottom group
 * and a middle rest, by score thresholds taken from their distinct scores. The percentages, top
 * threshold and group counts are static fields, so the last constructed instance sets the
 * percentages for all instances. updateCenterLabel stores topThreshold, which
 * computeBottomThreshold reads, so the bottom threshold depends on the last top computation.
 * getTopAnswers and getBottomAnswers each fill the other list when it is missing, then updateLists
 * removes the overlap and publishes the counts that countMiddle uses. mapAnswers translates a
 * course's answers into display labels through the map built in addLabels.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Splits the active participants into a top and a bottom percentile group;
 * the rest forms the middle group.
 */
public class PercentileFilter extends StatisticSeries {

	private static final Logger logger = Logger.getLogger(PercentileFilter.class);

	private static int topPercent;

	/** % of bottom answers */
	private static int bottomPercent;

	private static int topThreshold = -1;

	Color topColor;

	Color middleColor;

	Color bottomColor;

	private List topAnswers;

	private List bottomAnswers;

	private static int topCount;

	private static int bottomCount;

	private Question3 item;

	private AnswerStatistics answerProvider;

	private HashMap displayMap;

	private PercentileFilter(Course2 course, Question3 item, EvalMode total, boolean ansExp, boolean compExp, AnswerStatistics answerProvider, Language language, int topPercent, int bottomPercent,
			Color topColor, Color middleColor, Color bottomColor) {
		
		super(course, item, total, ansExp, compExp, answerProvider, language);
		PercentileFilter.topPercent = topPercent;
		PercentileFilter.bottomPercent = bottomPercent;
		this.topColor = topColor;
		this.middleColor = middleColor;
		this.bottomColor = bottomColor;
		this.item = item;
		this.answerProvider = answerProvider;
	}

	/**
	 * The ansExp argument is not passed on; null makes the private create read it from the
	 * settings, and the language is always the canonical one.
	 */
	public static StatisticsBase create(Course2 course, Question3 q, EvalMode total, Boolean ansExp, Boolean compExp, AnswerStatistics answerProvider, int topPercent, int bottomPercent,
			Color topColor, Color middleColor, Color bottomColor) {
		// the answer expansion is always taken from the exam settings
		return create(course, q, total, null, compExp, Language.CANONICAL_LANGUAGE, answerProvider, topPercent, bottomPercent, topColor, middleColor, bottomColor);
	}

	/** @return {@code null} if {@code q == null}*/
	private static StatisticsBase create(Course2 course, Question3 q, EvalMode total, Boolean ansExp, Boolean compExp, Language language, AnswerStatistics answerProvider, int topPercent, int bottomPercent,
			Color topColor, Color middleColor, Color bottomColor) {
		// Null ansExp or compExp is resolved from the course's evaluation before construction.
		if (q == null) {
			return null;
		}
		if (ansExp == null) {
			ansExp = isQuartileStatisticsEnabled(course.getEvaluation());
		}
		if (compExp == null) {
			compExp = GeneralResultSettings.compExcludesSetting.getValue(course.getEvaluation());
		}
		return new PercentileFilter(course, q, total, ansExp, compExp, answerProvider, language, topPercent, bottomPercent, topColor, middleColor, bottomColor);
	}

	/**
	 * Works on distinct scores, not on courses. For example, scores [10, 20, 30, 40, 50] with 30%
	 * give round(1.5) = 2, so the threshold is the element at index 3, which is 40, and courses
	 * scoring 40 or more are top. It returns -1 when there are no scores, topPercent is 0, or the
	 * rounded count is 0.
	 */
	public static int updateCenterLabel() {
		List resultList = new ArrayList();
		final Iterator iter = Course2.findAll(AppContext.getCurrentEvaluation()).iterator();
		while (iter.hasNext()) {
			Course2 course = (Course2) iter.next();
			int q = ResultCalculator.getScore(course);
			if (course.hasAnyAnswers() && !resultList.contains(q)) {
				resultList.add(q);
			}
		}
		// sort ascending
		Collections.sort(resultList);
		// This local shadows the static topCount, which only updateLists changes.
		int topCount = 0;
		if (!resultList.isEmpty() && topPercent != 0) {
			topCount = (int) Math.round(resultList.size() * topPercent / 100d);
		} else {
			topCount = 0;
		}
		if (topCount > 0) {
			topThreshold = (Integer) resultList.get(resultList.size() - topCount);
		} else {
			topThreshold = -1;
		}

		return topThreshold;
	}

	@Override
	public final void addLabels(Question3 question, List labels, Language language) {
		super.addLabels(question, labels, language);
		if (labels.size() != this.labels.size()) {
			logger.error("Number of displayed answers has to match number of real answers.");
		} else {
			final AnswerLengthClass answerType = question.getAnswerType(language);
			final boolean hasTwoElements = (answerType == AnswerLengthClass.CODED || answerType == AnswerLengthClass.CODED_MANY);
			if (hasTwoElements || question.isKPrim() || question.isCodedAnswers()) {
				displayMap = new HashMap(labels.size());
				for (int i = 0; i < labels.size(); i++) {
					displayMap.put(labels.get(i), this.labels.get(i));
				}
			}
		}
	}

	public final List mapAnswers(Course2 course) {
		// An uncoded question without a map returns the raw answers, and a coded one without a map
		// returns an empty list. Otherwise each mapped answer the course gave is returned as its
		// label, in HashMap key order.
		if (!item.isCodedAnswers() && displayMap == null) {
			return findAnswers(course);
		} else {
			List resultList = new ArrayList();
			if (displayMap == null) {
				return resultList;
			}
			for (String string : (Set<String>) displayMap.keySet()) {
				if (findAnswers(course).contains(string)) {
					resultList.add(displayMap.get(string));
				}
			}
			return resultList;
		}
	}

	/**
	 * Uses the same distinct ascending scores as updateCenterLabel and then takes the score at
	 * position bottomCount − 1. If that equals topThreshold it steps down one score, or gives -1
	 * when there is none below. Example: scores [10, 20, 30, 40, 50] with a top threshold of 40
	 * and 80% give a count of 4, so the score at index 3 is 40, which clashes, and the threshold
	 * becomes 30.
	 */
	public static int computeBottomThreshold() {
		List resultList = new ArrayList();
		final Iterator iter = Course2.findAll(AppContext.getCurrentEvaluation()).iterator();
		while (iter.hasNext()) {
			Course2 course = (Course2) iter.next();
			int q = ResultCalculator.getScore(course);
			if (course.hasAnyAnswers() && !resultList.contains(q)) {
				resultList.add(q);
			}
		}
		// sort ascending
		Collections.sort(resultList);
		int bottomCount = 0;
		if (!resultList.isEmpty() && bottomPercent != 0) {
			// An exact .5 is rounded down and any other value rounded normally, so 5 scores at 30%
			// (1.5) give 1 and at 50% (2.5) give 2.
			double percentageBottominMiddle = resultList.size() * bottomPercent / 100d;
			double ceil = Math.ceil(percentageBottominMiddle);
			if (ceil - percentageBottominMiddle == 0.5d) {
				bottomCount = (int) Math.floor(percentageBottominMiddle);
			} else {
				bottomCount = (int) Math.round(percentageBottominMiddle);
			}
		} else {
			bottomCount = 0;
		}
		int bottomThreshold = -1;
		if (bottomCount > 0 && bottomCount <= resultList.size()) {
			bottomThreshold = (Integer) resultList.get(bottomCount - 1);
			if (bottomThreshold == topThreshold) {
				if (bottomCount >= 2) {
					bottomThreshold = (Integer) resultList.get(bottomCount - 2);
				} else {
					bottomThreshold = -1;
				}
			}
		} else {
			bottomThreshold = -1;
		}
		return bottomThreshold;
	}

	/**
	 * Courses with an answer and a score at or above the freshly computed threshold form the top
	 * list; a threshold of -1 leaves the list empty. The recursion ends because topAnswers is set
	 * before getBottomAnswers runs, so that call takes the updateLists branch.
	 */
	List getTopAnswers(boolean recompute) {
		if (topAnswers == null || recompute) {
			topAnswers = new ArrayList();
			final int threshold = PercentileFilter.updateCenterLabel();
			// iterate over overall course list apply correct
			// filter.
			// for TOP calc only threshold is necessary
			final Iterator iter = Course2.findAll(AppContext.getCurrentEvaluation()).iterator();
			while (iter.hasNext()) {
				Course2 course = (Course2) iter.next();
				if (course.hasAnyAnswers() && (threshold >= 0)) {
					Integer val = ResultCalculator.getScore(course);
					if (val >= threshold) {
						topAnswers.add(course);
					}
				}
			}
			if (bottomAnswers == null) {
				// ensure to compute bottom answers first, since it also get updated
				getBottomAnswers(true);
			} else {
				updateLists();
			}
		}
		return topAnswers;
	}

	/**
	 * A course found in both lists stays only in the top list; the static counts are then taken
	 * from the list sizes.
	 */
	private void updateLists() {
		// remove items, which are top from bottom, in case one item is in both lists
		Set remove = new HashSet();
		for (Object object : bottomAnswers) {
			if (topAnswers.contains(object)) {
				remove.add(object);
			}
		}
		if (!remove.isEmpty()) {
			bottomAnswers.removeAll(remove);
		}
		// ensure that counters have correct values
		bottomCount = bottomAnswers.size();
		topCount = topAnswers.size();
	}

	List getBottomAnswers(boolean recompute) {
		if (bottomAnswers == null || recompute) {
			bottomAnswers = new ArrayList();
			final int threshold = PercentileFilter.computeBottomThreshold();

			// for BOTTOM calc only bottomThreshold is necessary
			final Iterator iter2 = Course2.findAll(AppContext.getCurrentEvaluation()).iterator();
			while (iter2.hasNext()) {
				Course2 course = (Course2) iter2.next();
				// A threshold of -1 admits only scores of -1 or less.
				if (course.hasAnyAnswers() && (ResultCalculator.getScore(course) <= threshold)) {
					bottomAnswers.add(course);
				}
			}
			if (topAnswers == null) {
				// ensure to compute top answers too, since it also get updated
				getTopAnswers(true);
			} else {
				updateLists();
			}
		}
		return bottomAnswers;
	}

	private List findAnswers(Course2 course) {
		return answerProvider.listAnswers(course, item);
	}

	/**
	 * Returns 0 until updateLists has run; afterwards it returns the value from the most recent
	 * run on any instance.
	 */
	public static int getTopCount() {
		return topCount;
	}

	public static int getBottomCount() {
		return bottomCount;
	}

	/**
	 * Counts the courses with answers minus the top and bottom counts, floored at 0; for example
	 * 10 answered courses with 3 top and 2 bottom leave 5.
	 */
	public static int countMiddle() {
		int middleCount = 0;
		final Iterator iter = Course2.findAll(AppContext.getCurrentEvaluation()).iterator();
		while (iter.hasNext()) {
			Course2 course = (Course2) iter.next();
			if (course.hasAnyAnswers()) {
				middleCount++;
			}
		}
		middleCount = middleCount - topCount - bottomCount;
		return Math.max(0, middleCount);
	}
}
