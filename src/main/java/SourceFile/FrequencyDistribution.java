/*
 * Builds a frequency distribution of participants' total points, either in bins of the points
 * interval or by grade. The constructor does all the work. It counts participants per exact total
 * and per rounded total, and derives mean and deviation from the exact counts. It then fills
 * labels, values and counts, which getKeys, getWeights and getValues expose. With byGrade set, the
 * interval bins are discarded and replaced by one entry per grade key, ordered from the last key
 * to the first.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class FrequencyDistribution extends StatisticsBase
{
    private final static Integer ONE = 1;
    private final static Integer ZERO = 0;
    /**
     * Bin labels, bin positions and participant counts per bin. The three vectors are filled in
     * step and keep equal length.
     */
    private Vector labels = new Vector();
    private Vector values = new Vector();
    private Vector counts = new Vector();
    private double summary[];

    /**
     * When list is non-null it supplies the grade-mode labels in reverse order of the grade keys,
     * so it needs at least as many entries as there are keys.
     */
    public FrequencyDistribution(boolean byGrade, List list)
    {
        List participants = Application.removeParticipantsWithoutAnswers();
        Map map = new HashMap();
        Map roundedCounts = new HashMap();
        int highestPoints = 0;
        PointsInterval pointsinterval = Application.getExamDefinition().getPointsInterval();
        // count participants per total score and, unless grouped by grade, per rounded score
        for (Course2 course : (List<Course2>) participants)
        {
            int points = ResultCalculator.getTotalPoints(course);
            Integer integer;
            if ((integer = (Integer)map.get(points)) == null)
                integer = ZERO;
            map.put(points, integer.intValue() + 1);
            highestPoints = Math.max(highestPoints, points);
            if (!byGrade)
            {
                // Rounded totals are tallied separately so an interval bin counts everyone whose
                // score rounds onto it, not only exact hits.
                int rounded = pointsinterval.roundTo((double) points);
                Integer roundedCount;
                if ((roundedCount = (Integer)roundedCounts.get(rounded)) == null)
                    roundedCount = ZERO;
                roundedCounts.put(rounded, roundedCount.intValue() + 1);
            }
        }

        // The range runs to the larger of the scored maximum and the best actual total, so every
        // participant's total lies inside it.
        int maxPoints = Math.max(ResultCalculator.getTotalScoredPoints(), highestPoints);
        Vector pointCounts = new Vector();
        Vector pointValues = new Vector();
        int decimals = pointsinterval.decimalPlaces();
        for (int i2 = 0; i2 <= maxPoints; i2++)
        {
            pointValues.add(Integer.valueOf(i2));
            Integer integer;
            if ((integer = (Integer)map.get(i2)) == null)
                pointCounts.add(ZERO);
            else
                pointCounts.add(integer);
            // Only multiples of durationMs become bins; with durationMs 5 and maxPoints 12, bins
            // sit at 0, 5 and 10. A rounded total that is not such a multiple, or lies above
            // maxPoints, is never counted in a bin. durationMs must be nonzero here, as % by zero
            // throws.
            if (!byGrade && i2 % pointsinterval.durationMs == 0)
            {
                labels.add(Stuff.formatWithDecimals(PointsInterval.toSeconds(Integer.valueOf(i2)), decimals));
                values.add(Integer.valueOf(i2));
                Integer roundedCount;
                if ((roundedCount = (Integer)roundedCounts.get(i2)) == null)
                    counts.add(ZERO);
                else
                    counts.add(roundedCount);
            }
        }

        // Mean and deviation come from the exact totals, not the bins, and are kept in both modes.
        summary = pairStatistics(pointCounts, pointValues);
        if (byGrade)
        {
            labels.clear();
            values.clear();
            counts.clear();
            QuestionCatalog2 questioncatalog2 = Application.getExamDefinition();
            map.clear();
            List gradeKeys = new ArrayList();
            gradeKeys.addAll(questioncatalog2.getGradeKeys());
            AaClauseOption aaclauseoption;
            // An optional extra key from GradingSchema.getRules() is appended after the catalog's
            // grade keys; keyCount marks where the block entries begin.
            if ((aaclauseoption = GradingSchema.getRules()) != null)
                gradeKeys.add(aaclauseoption);
            int keyCount = gradeKeys.size();
            int blockCount = questioncatalog2.blocks.size();
            for (int k2 = 0; k2 < blockCount; k2++)
            {
                gradeKeys.add(questioncatalog2.getEntry(k2));
            }

            for (Course2 course : (List<Course2>) participants)
            {
                GradeKey gradekey = questioncatalog2.getGradeFor(course);
                Integer integer;
                Integer count;
                if ((integer = (Integer)map.get(gradekey)) == null)
                    count = ONE;
                else
                    count = integer.intValue() + 1;
                map.put(gradekey, count);
            }

            int size = gradeKeys.size();
            for (int j2 = size - 1; j2 >= 0; j2--)
            {
                GradeKey gradekey = (GradeKey)gradeKeys.get(j2);
                String s;
                if (list != null)
                {
                    s = (String)list.get(size - 1 - j2);
                } else
                {
                    s = gradekey.label;
                }
                labels.add(Stuff.abbreviate(s, 50));
                Integer integer;
                if ((integer = (Integer)map.get(gradekey)) == null)
                    counts.add(ZERO);
                else
                    counts.add(integer);
                int position;
                // Every block entry except the first sits at (1 + previous entry's points + its
                // own points) / 2, and the last block entry uses maxPoints instead of its own
                // points. For example, a previous entry at 40 and maxPoints 60 give (1 + 40 + 60)
                // / 2 = 50 by integer division. The first block entry and all grade keys sit at
                // half their own points.
                if (j2 != 0 && j2 - 1 - keyCount >= 0 && j2 - 1 - keyCount < blockCount)
                {
                    if (j2 - keyCount == blockCount - 1)
                        position = (1 + (questioncatalog2.getEntry(j2 - 1 - keyCount).getPoints().intValue() + maxPoints)) / 2;
                    else
                        position = (1 + (questioncatalog2.getEntry(j2 - 1 - keyCount).getPoints().intValue() + gradekey.getPoints().intValue())) / 2;
                } else
                {
                    position = gradekey.getPoints().intValue() / 2;
                }
                values.add(Integer.valueOf(position));
            }

        }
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
    public final Object getObject()
    {
        // This distribution has no centre label, so null is returned.
        return null;
    }

    @Override
    public final double getMean()
    {
        return summary[0];
    }

    @Override
    public final double getDeviation()
    {
        return summary[1];
    }

    @Override
    public final int getCount()
    {
        return 0;
    }

    @Override
    public final int getMinimum()
    {
        // Positions run from 1 to the number of labels, matching getMaximum.
        return 1;
    }

    @Override
    public final int getMaximum()
    {
        return labels.size();
    }

    @Override
    public final double[] getSeries()
    {
        return summary;
    }

    @Override
    public final double getScale()
    {
        return 1D;
    }

    @Override
    public final List getKeys()
    {
        return labels;
    }

}
