/*
 * Builds a ranking of course and person groups from weighted question scores. configure resets the
 * state and creates the AnswerStatistics; it must run first, because visit relies on that object.
 * For each group, setContext decides whether the group qualifies and clears the running sums, and
 * visit maps each question's average onto the range from rangeStart to rangeEnd and adds it with
 * the question's weight. finish then rounds the weighted mean, stores it as a RankingResultLabel
 * and adds it to the total behind getAverage. A null currentGroup turns visit and finish into
 * no-ops.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RankingBuilder extends ScoreCollector
{
    private static final Logger LOG = Logger.getLogger(RankingBuilder.class);

    private ArrayList results = new ArrayList();

    /**
     * Minimum count from course.getCount that a group needs before it can qualify.
     */
    private int lowerBound;
    /**
     * Response percent that a group must reach once its participation is reached.
     */
    private int upperBound;

    private Course2 currentGroup;
    private double weightedSum;
    private int weightSum;
    private Person currentItem;

    private double total;

    private boolean descending;

    private RankingMode sortOrder;

    private int rangeStart;
    private int rangeEnd;

    /**
     * Used only by getLocalizedNames.
     */
    private ItemPolicy filter = new NullFilter();

    private String label;

    private AnswerStatistics evaluator;

    @Override
    public final void finish()
    {
        // A zero weightSum means no question contributed, which also prevents dividing by zero.
        if (currentGroup == null || weightSum == 0)
            return;

        // Errechne gewichteten Durchschnitt
        // Runde gewichteten Durchschnitt auf 2 Nachkommastellen
        double average = weightedSum / weightSum;
        double average2 = average * 100;
        // Rounds half up to two decimals: 10 / 3 = 3.3333, times 100 is 333.33, floor(333.83) =
        // 333, giving 3.33.
        double roundAverage = Math.floor(average2 + 0.5);
        double newAverage = roundAverage / 100.0;
        if (LOG.isDebugEnabled())
            LOG.debug(currentGroup.toString() + " sum=" + weightedSum + "; sumGewichte=" + weightSum + "; wert=" + newAverage);
        RankingResultLabel newItem = new RankingResultLabel(
                this.currentGroup,
                this.currentItem,
                newAverage,
                rangeEnd > rangeStart,
                descending,
                label);

        // A result equal to one already stored is only logged; it is not added and not counted in
        // total.
        if (!results.contains(newItem))
        {
            results.add(newItem);
            total += newAverage;
        }
        else
        {
            LOG.warn("HAH, schon drin: " + newItem);
        }
    }

    @Override
    @SuppressWarnings({"FeatureEnvy"})
    public final void visit(final QuestionnaireRow rule)
    {
        if (currentGroup == null)
            return;
        Question3 question = rule.question;
        // Only scaled or multiple-choice questions can be ranked; any other question throws.
        if (!question.isScaled() && !question.isMultipleChoice())
            throw new IllegalArgumentException();
        double average = evaluator.computeAverage(currentGroup, currentItem, question, true, true);
        // Fragen ohne Bewertung werden übersprungen
        if (average == 0.0d)
            return;

        int sw = question.getWeight();
        double value;
        // Scaled questions use the scale's ordinal range, and multiple-choice questions use the
        // spread of their answer values. The argument order given to each helper makes ordinal 1
        // or the best end land on the configured rangeStart.
        if (question.isScaled())
            value = calculateRangeScore(average, question.getScale().getData2(), rangeStart, rangeEnd);
        else
            value = calculateScore(question, average, rangeEnd, rangeStart);
        // The weighted value and the weight add up separately, so finish can divide them. For
        // example, scores 50 and 80 with weights 1 and 3 give (50 + 240) / 4 = 72.5.
        weightedSum += value * sw;
        weightSum += sw;
    }

    /**
     * Each answer value is divided by getMcWeightMult, and the loop keeps the smallest and largest
     * results. maxValue starts at 0, so it never drops below zero. With values 1 to 4, average
     * 2.5, rangeStart 0 and rangeEnd 100, the result is 50.
     */
    @SuppressWarnings({"FeatureEnvy"})
    public static double calculateScore(final Question3 question, final double average, final int rangeEnd, final int rangeStart)
    {
        // MC Question
        double minValue = Double.MAX_VALUE;
        double maxValue = 0.0d;
        final double divisor = question.getMcWeightMult();
        for (String key : (List<String>) question.getAnswerList(Language.CANONICAL_LANGUAGE))
        {
            double value = question.getAnswerValue(key).intValue() / divisor;
            if (value > maxValue)
                maxValue = value;
            if (value < minValue)
                minValue = value;
        }

        final double score;
        // When the optimum is 0, the ends are swapped, so the minimum answer value maps to
        // rangeEnd and the maximum to rangeStart.
        if (question.getMcWeightOptimum() == 0)
        {
            //negative question
            score = interpolate(average, minValue, maxValue, rangeEnd, rangeStart);
        }
        else
        {
            score = interpolate(average, minValue, maxValue, rangeStart, rangeEnd);
        }
        return score;
    }

    /**
     * Averages below 1 or above sortOrder return 0. For example, on a five-point scale with a
     * middle optimum, to becomes 3, and an average of 4 mirrors to 2. Then (2 - 1) / (3 - 1) = 0.5
     * gives 50 for the configured range 0 to 100.
     */
    public static double calculateRangeScore(final double average, final AnswerRange3 answerRange3, final int rangeEnd, final int rangeStart)
    {
        //noinspection AutoBoxing
        final Integer maxOrdinal = answerRange3.sortOrder;
        if (average < 1.0d || average > maxOrdinal)
        {
            return 0.0d;
        }
        else
        {
            double from = 1d;
            @SuppressWarnings({"AutoBoxing"}) double to = maxOrdinal;
            double value = average;
            // For a middle optimum the target is the centre ordinal, e.g. 3 on a five-point scale.
            // Averages above the centre are mirrored onto the lower half.
            if (answerRange3.optimum == OptimumSide.MIDDLE)
            {
                to = (to + 1d) / 2d;
                if (value > to)
                    value = maxOrdinal + 1d - value;
            }
            return interpolate(value, from, to, rangeEnd, rangeStart);
        }
    }

    private static double interpolate(final double average, final double from, final double to, final int rangeStart, final int rangeEnd)
    {
        // Linear map: from maps to rangeStart, to maps to rangeEnd, and values in between scale
        // proportionally.
        return (average - from) / (to - from) * (rangeEnd - rangeStart) + rangeStart;
    }

    @Override
    public final void setContext(final Course2 course, final Person person)
    {
        // A group qualifies when its count reaches lowerBound and either participation is not
        // reached or its response percent is at least upperBound; otherwise the group is skipped.
        if (course.getCount(person, true) >= lowerBound && (!course.reachedParticipation(person, true) || course.getResponsePercent(person, true) >= upperBound))
        {
            // Wechsel der Abstimmungsgruppe
            currentGroup = course;
            weightedSum = 0.0d;
            weightSum = 0;
            currentItem = person;
        }
        else
        {
            currentGroup = null;
        }
    }

    public final void configure(final int lowerBound,
                                final int upperBound,
                                int rangeStart,
                                int rangeEnd,
                                RankingMode sortOrder,
                                final String label)
    {
        // Same as the full overload with descending set to false.
        configure(lowerBound, upperBound, rangeStart, rangeEnd, sortOrder, false, label);
    }

    public final void configure(final int lowerBound,
                                final int upperBound,
                                int rangeStart,
                                int rangeEnd,
                                RankingMode sortOrder,
                                boolean descending,
                                final String label)
    {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;

        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.sortOrder = sortOrder;
        // Clearing total and results lets one builder be reused for a new ranking.
        total = 0;
        results.clear();
        this.descending = descending;
        this.label = label;

        evaluator = new AnswerStatistics();
    }

    /**
     * Sorts the stored list in place with the configured mode's comparator and returns that same
     * list.
     */
    public final ArrayList getSortedResults()
    {
        //noinspection unchecked
        Collections.sort(results, sortOrder.comparator);
        return results;
    }

    public final Vector getLocalizedNames()
    {
        // With no qualifying current group, an empty Vector is returned.
        if (currentGroup == null)
        {
            return new Vector(0);
        }

        return currentGroup.getLecturerListModel(filter, Language.getDefaultLanguage());
    }

    public final double getAverage()
    {
        // Mean of the stored rounded averages; with no results this is 0.0 / 0, which gives NaN.
        return total / results.size();
    }
}
