/*
 * Presents one score of an ElementGroup through the StatisticsBase accessors. The static factories
 * choose how the score is computed: from the group's node for one course and person, from the
 * primary node's type over a list of courses, from a course–lecturer pair, or from given numbers.
 * They return null when the group is null or, where a course is involved, has no node for it. Only
 * the mean and the series carry the score; the deviation is 0, the scale is 1, and the list and
 * object accessors return null.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class ProfileData extends StatisticsBase {

	static {
		Logger.getLogger(ProfileData.class);
	}

	public ElementGroup source;

	public double value;
	/**
	 * Set only by the pair and of() constructors; otherwise it stays 0.
	 */
	public double secondaryValue;

	private ProfileData(ElementGroup profile, Course2 va, Person p) throws MissingDataException {
		this.source = profile;
		IndicatorItem t = profile.nodeOf(va);
		value = t.evaluate(va, p);
	}

	private ProfileData(ElementGroup profile, List<Course2> vas) {
		this.source = profile;
		IndicatorItem t = profile.primaryNode;
		value = t.getType().calculateScoreFromList(t, vas);
	}

	private ProfileData(ElementGroup profile, List<Course2> vas, EvalMode type) {
		this.source = profile;
		value = profile.primaryNode.getType().computeFactorFromList(profile, vas, type);
	}

	private ProfileData(ElementGroup profile, CourseLecturerPair pair, EvalMode type, boolean onlyFirst) {
		this.source = profile;
		value = profile.scoreWith(pair, type, onlyFirst);
		// value honours onlyFirst, while secondaryValue repeats the same score with onlyFirst
		// false, so the two are equal when onlyFirst is false.
		secondaryValue = profile.scoreWith(pair, type, false);
	}

	private ProfileData(ElementGroup group, double mean, double otherMean) {
		source = group;
		value = mean;
		secondaryValue = otherMean;
	}

	/**
	 * Create profile data for one course and person
	 */
	public static ProfileData forCoursePerson(ElementGroup scheme, Course2 va, Person p) {
		ProfileData retval;

		if (scheme == null) {
			return null;
		}

		// A MissingDataException from evaluate becomes null, so callers get null both when the
		// course has no node and when data is missing.
		if (scheme.nodeOf(va) != null) {
			try {
				retval = new ProfileData(scheme, va, p);
			} catch (MissingDataException e) {
				retval = null;
			}
		} else {
			retval = null;
		}

		return retval;
	}

	/**
	 * Create ProfileData for a list of courses.
	 */
	public static ProfileData forList(ElementGroup scheme, List<Course2> vas) {
		if (scheme == null) {
			return null;
		}

		return new ProfileData(scheme, vas);
	}

	/**
	 * Create ProfileData for a list of courses and a profile type.
	 */
	public static ProfileData forListType(ElementGroup scheme, List<Course2> vas, EvalMode ptype) {
		if (scheme == null) {
			return null;
		}

		return new ProfileData(scheme, vas, ptype);
	}

	public static ProfileData forAnswer(ElementGroup scheme, CourseLecturerPair pair, EvalMode ptype, boolean onlyFirst) {
		if (scheme == null)
			return null;

		// pair itself must be non-null; a course without a node gives null.
		if (scheme.nodeOf(pair.course) == null)
			return null;

		return new ProfileData(scheme, pair, ptype, onlyFirst);
	}

	public static ProfileData of(ElementGroup group, double firstStat, double secondStat) {
		return new ProfileData(group, firstStat, secondStat);
	}

	@Override
	public int getMinimum() {
		// The minimum is the settings' best value and the maximum is its worst value.
		return EvaluationSettings.getBestValue(this.source.settings);
	}

	@Override
	public int getMaximum() {
		return EvaluationSettings.getWorstValue(this.source.settings);
	}

	@Override
	public double getMean() {
		return value;
	}

	@Override
	public int getCount() {
		return source.primaryNode.getType().getLevelCount();
	}

	@Override
	public double getDeviation() {
		return 0;
	}

	@Override
	public List getKeys() {
		return null;
	}

	@Override
	public List getValues() {
		return null;
	}

	@Override
	public List getWeights() {
		return null;
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public double[] getSeries() {
		// Two entries: the score and a fixed 0.
		return new double[] { value, 0 };
	}

	@Override
	public double getScale() {
		return 1;
	}
}
