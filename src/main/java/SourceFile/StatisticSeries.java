/*
 * Tallies the answers to one question into parallel lists of labels, answer values and counts,
 * plus centre statistics. The tally can cover a list of courses, one person in a course, or a
 * course under an evaluation mode. Each constructor builds canonical keys and display labels with
 * collectLabels and loads counts for those keys from AnswerStatistics. When the question has
 * option text, it splits off the trailing option count, then calls computeQuartiles before
 * rebinValues. The static create methods return null for a null question and resolve null settings
 * before choosing a constructor.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class StatisticSeries extends StatisticsBase
{
    static
    {
        Logger.getLogger(StatisticSeries.class);
    }

    protected List labels = new ArrayList();
    private Vector counts = new Vector();
    private Vector values = new Vector();
    private String centerLabel;
    /**
     * Holds {mean, deviation} or, in quartile mode, {median, lower quartile, upper quartile};
     * getMean and getDeviation read its first two entries.
     */
    private double quartiles[];
    private double total;
    private int firstIndex;
    private int lastIndex;
    /**
     * Count loaded for the option-text key, removed from counts so it does not appear among the
     * answer counts.
     */
    private int offset;
    private boolean rounded;
    /**
     * When null, getSum falls back to the superclass sum.
     */
    private Integer maxValue;
    private static final double DEFAULT_QUARTILES[] = new double[] {
        0.0D, 0.0D
    };

    private StatisticSeries(List list, Question3 question3, boolean useQuartiles, AnswerStatistics answerstatistics, Language language)
    {
        List keys = collectLabels(question3, language);
        String optionText = AbstractCreatePaper.getOptionTextFor(question3, Language.CANONICAL_LANGUAGE);
        // The option text is appended as the last key, so its count is the last element loaded and
        // can be removed into offset.
        rounded = !Stuff.isEmpty(optionText, true);
        if (rounded)
            keys.add(optionText);
        counts = answerstatistics.loadAnswers(list, keys, question3);
        if (rounded)
            offset = ((Integer)counts.remove(-1 + counts.size())).intValue();
        if (question3.isMultipleChoice())
        {
            // Multiple selection stores UNDEFINED as the sum; single selection stores the answer
            // count over the selected courses.
            if (question3.isMultipleSelection())
                maxValue = UNDEFINED;
            else
                maxValue = answerstatistics.countAnswers(CourseList.createSelected(list, null, null), question3);
        }
        computeQuartiles(question3, useQuartiles);
        rebinValues(question3);
    }

    private StatisticSeries(Course2 course, Person person, Question3 question3, boolean useQuartiles,
            AnswerStatistics answerstatistics, Language language)
    {
        List keys = collectLabels(question3, language);
        String optionText = AbstractCreatePaper.getOptionTextFor(question3, Language.CANONICAL_LANGUAGE);
        rounded = !Stuff.isEmpty(optionText, true);
        if (rounded)
            keys.add(optionText);
        counts = answerstatistics.loadPersonAnswers(course, person, keys, question3);
        if (rounded)
            offset = ((Integer)counts.remove(-1 + counts.size())).intValue();
        if (question3.isMultipleChoice())
        {
            if (question3.isMultipleSelection())
                maxValue = UNDEFINED;
            else
                maxValue = Rating.countPersonAnswers(course, person, question3);
        }
        if (question3.isNumber())
        {
            if (GeneralResultSettings.autoScaleSetting.isEnabledFor(course.getEvaluation()))
            {
                // trim empty values at both ends when the used range is narrow
                int i = 0;
                int size = counts.size();
                for (; i < size && ((Integer)counts.get(i)).intValue() == 0; i++) {}
                int k;
                for (k = size - 1; k > i && ((Integer)counts.get(k)).intValue() == 0; k--) {}
                // For example, keys 0 to 10 (size 11) with answers only at 3 to 6 give i = 3, k =
                // 6 and range 3, below 8.8, so only those four entries are kept in counts, values
                // and labels. All-zero counts give range -1 and no trimming. The while loops
                // always stop, because range >= 3 requires nonzero counts at i and k.
                int range = k - i;
                if (range >= 3 && range < (double)size * 0.80000000000000004D)
                {
                    while (counts.lastElement().equals(Integer.valueOf(0)))
                    {
                        counts.remove(-1 + counts.size());
                        values.remove(-1 + values.size());
                        labels.remove(-1 + labels.size());
                    }

                    while (counts.firstElement().equals(Integer.valueOf(0)))
                    {
                        counts.remove(0);
                        values.remove(0);
                        labels.remove(0);
                    }

                }
            }
        }
        // Runs after trimming, so the centre label is picked from the kept labels.
        computeQuartiles(question3, useQuartiles);
        rebinValues(question3);
    }

    protected StatisticSeries(Course2 course, Question3 question3, EvalMode evalmode, boolean useQuartiles,
            boolean flag1, AnswerStatistics answerstatistics, Language language)
    {
        List list = collectLabels(question3, language);
        // When flag1 is set the course itself is passed as the excludedCourse argument; otherwise
        // null is passed.
        Course2 excludedCourse = flag1 ? course : null;
        String s = AbstractCreatePaper.getOptionTextFor(question3, Language.CANONICAL_LANGUAGE);
        rounded = !Stuff.isEmpty(s, true);
        if (rounded)
            list.add(s);
        counts = answerstatistics.loadScopedAnswers(course, question3, list, evalmode, excludedCourse);
        if (rounded)
            offset = ((Integer)counts.remove(-1 + counts.size())).intValue();
        // Single-selection multiple choice leaves maxValue null here, so getSum uses the
        // superclass sum.
        if (question3.isMultipleChoice() && question3.isMultipleSelection())
            maxValue = UNDEFINED;
        computeQuartiles(question3, useQuartiles);
        rebinValues(question3);
    }

    @Override
    public final int getSum()
    {
        if (maxValue == null)
            return super.getSum();
        else
            return maxValue.intValue();
    }

    /**
     * Collapses slider positions, held as 100 to 100 × steps, into one bin per scale step labelled
     * 1..steps with values 100, 200 and so on. It runs after computeQuartiles, which therefore
     * sees the fine slider positions, and it does nothing for other questions.
     */
    private void rebinValues(Question3 question3)
    {
        if (!question3.usesSlider())
            return;
        Vector binValues = new Vector();
        Vector binLabels = new Vector();
        int i = question3.getScale().getSteps().intValue();
        int binCounts[] = new int[i];
        double binLimits[] = new double[i];
        // Each bin spans (steps - 1) × 100 / steps; with 5 steps, d is 0.8 and the upper limits
        // are 180, 260, 340, 420 and 500.
        double d = (double)(i - 1) / (double)i;
        for (int j = 1; j <= i; j++)
        {
            binLabels.add(String.valueOf(j));
            binValues.add(Integer.valueOf(j * 100));
            binCounts[j - 1] = 0;
            binLimits[j - 1] = (1.0D + (double)j * d) * 100D;

        }

        // sum the counts of the slider positions into the steps of the scale
        for (int k = 0; k < values.size(); k++)
        {
            int l = ((Integer)values.get(k)).intValue();
            int count = ((Integer)counts.get(k)).intValue();
            int j1;
            // A position goes to the first bin whose limit it does not exceed, and the last bin
            // takes everything above the earlier limits. For example, 180 lands in bin 1 and 185
            // in bin 2.
            for (j1 = 0; j1 < i - 1 && (double)l > binLimits[j1]; j1++) { }
            binCounts[j1] += count;
        }

        // The fine lists are replaced wholesale, so labels, values and counts again have one entry
        // per step.
        labels = binLabels;
        values = binValues;
        counts = new Vector();
        for (int k1 = 0; k1 < i; k1++)
        {
            int l1 = binCounts[k1];
            counts.add(Integer.valueOf(l1));
        }

    }

    private static StatisticsBase create(Course2 course, Person person, Question3 question3, boolean useQuartiles, AnswerStatistics answerstatistics, Language language)
    {
        if (question3 == null)
        {
            return null;
        } else
        {
            return new StatisticSeries(course, person, question3, useQuartiles, answerstatistics, language);
        }
    }

    public static StatisticsBase create(Course2 course, Person person, Question3 question3, AnswerStatistics answerstatistics)
    {
        return create(course, person, question3, answerstatistics, Language.CANONICAL_LANGUAGE);
    }

    public static StatisticsBase create(Course2 course, Person person, Question3 question3, AnswerStatistics answerstatistics, Language language)
    {
        // Quartile mode follows the course's evaluation settings.
        return create(course, person, question3, isQuartileStatisticsEnabled(course.getEvaluation()), answerstatistics, language);
    }

    public static StatisticsBase create(Course2 course, Question3 question3, EvalMode evalmode, Boolean boolean1, Boolean boolean2, AnswerStatistics answerstatistics)
    {
        return create(course, question3, evalmode, boolean1, boolean2, answerstatistics, Language.CANONICAL_LANGUAGE);
    }

    public static StatisticsBase create(Course2 course, Question3 question3, EvalMode evalmode, Boolean boolean1, Boolean boolean2, AnswerStatistics answerstatistics, Language language)
    {
        // Null settings fall back to the evaluation's quartile setting and its
        // compExcludesSetting.
        if (question3 == null)
            return null;
        if (boolean1 == null)
            boolean1 = isQuartileStatisticsEnabled(course.getEvaluation());
        if (boolean2 == null)
        {
            boolean2 = GeneralResultSettings.compExcludesSetting.isEnabledFor(course.getEvaluation());
        }
        return new StatisticSeries(course, question3, evalmode, boolean1.booleanValue(), boolean2.booleanValue(), answerstatistics, language);
    }

    public static StatisticsBase create(List list, Question3 question3, Boolean boolean1, AnswerStatistics answerstatistics)
    {
        Language language = Language.CANONICAL_LANGUAGE;
        if (question3 == null)
            return null;
        // An empty course list yields null, since the quartile setting is read from the first
        // course.
        if (list.isEmpty())
            return null;
        if (boolean1 == null)
            boolean1 = isQuartileStatisticsEnabled(((Course2)list.get(0)).getEvaluation());
        return new StatisticSeries(list, question3, boolean1.booleanValue(), answerstatistics, language);
    }

    public static StatisticsBase create(Course2 course, Question3 question3, EvalMode evalmode, AnswerStatistics answerstatistics)
    {
        return create(course, question3, evalmode, answerstatistics, Language.CANONICAL_LANGUAGE);
    }

    public static StatisticsBase create(Course2 course, Question3 question3, EvalMode evalmode, AnswerStatistics answerstatistics, Language language)
    {
        return create(course, question3, evalmode, null, null, answerstatistics, language);
    }

    public static boolean isQuartileStatisticsEnabled(Evaluation evaluation)
    {
        if (!Initializer.isFeatureEnabled(Feature.QUARTILES_STATISTICS))
            return false;
        // Quartile mode needs both the feature flag and this exact compAlgSetting text; any other
        // value gives mean and deviation.
        return GeneralResultSettings.compAlgSetting.getValueFor(evaluation).equals("Median + 1. und 3. Quartil");
    }

    /** {mean, standard deviation} of the positions 1..n weighted by the counts. */
    private static double[] vectorStatistics(Vector weights)
    {
        return pairStatistics(weights, new Vector(FormatHelper.oneToN(weights.size())));
    }

    private void computeQuartiles(Question3 question3, boolean useQuartiles)
    {
        // Only reorderable questions get statistics; others share DEFAULT_QUARTILES {0, 0} and
        // keep a null centre label.
        if (question3.isReorderable())
        {
            // Slider, multiple-choice and number questions are weighted by their answer values;
            // other reorderable questions use positions 1..n through percentile or
            // vectorStatistics.
            if (question3.usesSlider() || question3.isMultipleChoice() || question3.isNumber())
            {
                // In quartile mode the median comes first, so getMean reports the median and
                // getDeviation the lower quartile.
                if (useQuartiles)
                    quartiles = (new double[] {
                        FormatHelper.weightedMedian(values, counts), FormatHelper.weightedLowerQuartile(values, counts), FormatHelper.weightedUpperQuartile(values, counts)
                    });
                else
                    quartiles = pairStatistics(counts, values);
            } else
            if (useQuartiles)
                quartiles = (new double[] {
                    FormatHelper.percentile(counts, 0.5D), FormatHelper.percentile(counts, 0.25D), FormatHelper.percentile(counts, 0.75D)
                });
            else
                quartiles = vectorStatistics(counts);
            updateCenterLabel();
        } else
        {
            quartiles = DEFAULT_QUARTILES;
        }
    }

    /**
     * Returns canonical keys for loading counts, and fills labels in the requested language plus
     * values, firstIndex, lastIndex and total. Questions that are neither multiple choice, number
     * nor scaled yield an empty key list and no labels.
     */
    private List collectLabels(Question3 question3, Language language)
    {
        List list = new ArrayList();
        if (question3.isMultipleChoice())
        {
            list.addAll(question3.getAnswerList(Language.CANONICAL_LANGUAGE));
            if (!list.isEmpty())
            {
                // The bounds come from the first and last answers before the enter-other entry is
                // appended.
                firstIndex = question3.getAnswerValue((String)list.get(0));
                lastIndex = question3.getAnswerValue((String)list.get(list.size() - 1));
            } else
            {
                firstIndex = 0;
                lastIndex = 0;
            }
            String enterOther = question3.getEnterOther(Language.CANONICAL_LANGUAGE);
            if (!Stuff.isEmpty(enterOther, true))
                list.add(enterOther);

            for (String key : (List<String>) list)
                values.add(question3.getAnswerValue(key));

            total = question3.getMcWeightMult();
            // Labels use the requested language while keys stay canonical, and the enter-other
            // text is appended to both so they stay aligned.
            List answerLabels = new ArrayList(question3.getAnswerList(language));
            String labelEnterOther = question3.getEnterOther(language);
            if (!Stuff.isEmpty(labelEnterOther, true))
                answerLabels.add(labelEnterOther);
            addLabels(question3, answerLabels, language);
        } else
        if (question3.isNumber())
        {
            total = 1.0D;

            // Every whole number from min to max inclusive becomes a key, a label and a value.
            // firstIndex and lastIndex are not set here and read 0.
            for (int i = question3.getMinValue(); i <= question3.getMaxValue().intValue(); i++)
            {
                labels.add(String.valueOf(i));
                list.add(String.valueOf(i));
                values.add(Integer.valueOf(i));
            }

        } else
        if (question3.isScaled())
        {
            AnswerRange2 abstractscale = question3.getScale();
            if (question3.usesSlider())
            {
                total = 100D;
                firstIndex = 100;
                lastIndex = 100 * abstractscale.getSteps().intValue();
                int k = 100 * abstractscale.getSteps().intValue();
                // Positions step by 5; with 5 steps that is 100, 105 up to 500, or 81 entries.
                for (int i = 100; i <= k; i += 5)
                {
                    double d = (double)i / 100D;
                    labels.add(Stuff.formatNumber(d));
                    list.add(Stuff.formatNumber(d));
                    values.add(Integer.valueOf(i));
                }

            } else
            {
                total = 1.0D;
                firstIndex = 1;
                lastIndex = abstractscale.getSteps().intValue();
                for (int i = 1; i <= abstractscale.getSteps().intValue(); i++)
                {
                    list.add(String.valueOf(i));
                    values.add(Integer.valueOf(i));
                }

                if (abstractscale.isLoadedData())
                    addLabels(question3, abstractscale.getLabels(language), language);
                else
                    addLabels(question3, list, language);
                // Only values are passed to reverseValues, after keys and labels are built, so the
                // order of keys and labels is untouched.
                question3.getScale().reverseValues(values);
            }
        }
        return list;
    }

    /**
     * Coded questions replace labels with numbered labels of the same count. Otherwise the given
     * labels are appended, each formatted through Question3.formatAnswerFor when
     * Initializer.isKlausDistribution() holds.
     */
    protected void addLabels(Question3 question3, List list, Language language)
    {
        if (question3.isCodedFor(language))
            labels = Stuff.numberedLabels(list.size());
        else
        {
            List shownLabels;
            if (Initializer.isKlausDistribution())
            {
                shownLabels = new ArrayList(list.size());
                for (String s : (List<String>) list)
                    shownLabels.add(Question3.formatAnswerFor(question3, s));

            } else
            {
                shownLabels = list;
            }
            labels.addAll(shownLabels);
        }
    }

    @Override
    public final List getKeys()
    {
        return labels;
    }

    @Override
    public final List getValues()
    {
        return counts;
    }

    @Override
    public final List getWeights()
    {
        return values;
    }

    @Override
    public final double[] getSeries()
    {
        return quartiles;
    }

    @Override
    public final Object getObject()
    {
        return centerLabel;
    }

    /**
     * Picks the label at the count-weighted median; for sliders this runs before rebinning, so it
     * names a fine slider position.
     */
    private void updateCenterLabel()
    {
        centerLabel = (String)FormatHelper.weightedMedianItem(labels, counts);
    }

    @Override
    public final double getMean()
    {
        return quartiles[0];
    }

    @Override
    public final double getDeviation()
    {
        return quartiles[1];
    }

    @Override
    public final int getCount()
    {
        // Counts labels, so after rebinning this is the number of steps.
        return labels.size();
    }

    @Override
    public final int getMinimum()
    {
        return firstIndex;
    }

    @Override
    public final int getMaximum()
    {
        return lastIndex;
    }

    /**
     * Equality and hashCode use only labels, counts and values; statistics, offset and the other
     * fields are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        StatisticSeries statisticseries = (StatisticSeries)obj;
        if (labels == null ? statisticseries.labels != null : !labels.equals(statisticseries.labels))
            return false;
        if (counts == null ? statisticseries.counts != null : !counts.equals(statisticseries.counts))
            return false;
        if (values == null ? statisticseries.values != null : !values.equals(statisticseries.values))
            return false;
        else
            return true;
    }

    @Override
    public int hashCode()
    {
        int i = labels == null ? 0 : labels.hashCode();
        i = 29 * i + (counts == null ? 0 : counts.hashCode());
        i = 29 * i + (values == null ? 0 : values.hashCode());
        return i;
    }

    @Override
    public final double getScale()
    {
        return total;
    }

    @Override
    public final int getOffset()
    {
        return offset;
    }

    @Override
    public final boolean isSpecial()
    {
        return rounded;
    }

}
