/*
 * Collects one VariantScores per course-person context and turns them into OeScore values
 * standardized against pooled statistics. For each pair, callers set a context and then call
 * finish. They then call addRow once to compute every score, and finally getResults. addRow
 * ignores its arguments and works only on the collected variants and the filters list.
 */
package SourceFile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

class ScoreBuilder extends FilteredResultCollector {
    private static final Logger log = Logger.getLogger(ScoreBuilder.class);

    /**
     * Per-pair statistics, appended by finish in call order.
     */
    private ArrayList variants;

    /**
     * Filled by addRow; calling addRow again appends another full set of scores.
     */
    private ArrayList scores;

    protected ScoreBuilder(List t, boolean c) {
        super(t, 0, 0, false);
        this.variants = new ArrayList();
        this.scores = new ArrayList();
    }

    /**
     * Row visits are ignored; VariantScores reads all of its data from the stored ratings.
     */
    @Override
    public final void visit(QuestionnaireRow row) {
    }

    @Override
    public final void setContext(Course2 course, Person teacher) {
        this.currentCourse = course;
        this.currentPerson = teacher;
    }

    /**
     * Must follow setContext, because it captures the current course and person together with the
     * filters.
     */
    @Override
    public final void finish() {
        this.variants.add(new VariantScores(this.currentCourse, this.currentPerson, this.filters));
    }

    @Override
    public final void addRow(ImportProgressListener s, double sum, double mean, double median, double q1, String c, String key) {
        HashMap mean_means = new HashMap();
        HashMap mean_stddevs = new HashMap();
        // The first pass pools each indicator over the variants that have at least 32 individual
        // scores. The pooled mean is the plain average of their means. The pooled deviation is the
        // square root of the count-weighted mean variance. For example, means 3.0 and 4.0 with
        // counts 40 and 60 and deviations 1 and 2 give a mean of 3.5 and a deviation of
        // sqrt((40+240)/100)≈1.67.
        for (ElementGroup indicator : (List<ElementGroup>) this.filters) {
            double mean_mean = 0.0;
            int count_participants = 0;
            double mean_stddev = 0.0;
            int count_evals = 0;
            for (Object variant : this.variants) {
                VariantScores vs = (VariantScores) variant;
                if (vs.getCount(indicator) < 32) {
                    continue;
                }
                Double vs_mean = vs.getMean(indicator);
                if (vs_mean == null) {
                    continue;
                }

                Double va_stddev = vs.getStdDev(indicator);
                int cnt = vs.getCount(indicator);
                mean_mean += vs_mean;
                count_participants += 1;
                mean_stddev += va_stddev * va_stddev * cnt;
                count_evals += cnt;
            }

            // An indicator with no qualifying variant gets no pooled values and therefore no
            // scores at all.
            if (count_evals != 0) {
                mean_means.put(indicator, mean_mean / count_participants);
                mean_stddevs.put(indicator, Math.sqrt(mean_stddev / count_evals));
            }
        }

        // The second pass scores every variant that has a mean, including those under 32
        // individual scores; continuing the example, a mean of 4.0 scores 10*0.5/1.67≈3.0.
        for (Object variant2 : this.variants) {
            VariantScores variant = (VariantScores) variant2;
            HashMap values = new HashMap();
            HashMap counts = new HashMap();
            for (ElementGroup indicator : (List<ElementGroup>) this.filters) {
                Double mean_mean = (Double) mean_means.get(indicator);
                if (mean_mean == null) {
                    continue;
                }

                double mean_stddev = ((Double) mean_stddevs.get(indicator)).doubleValue();
                Double vs_mean = variant.getMean(indicator);
                if (vs_mean == null) {
                    continue;
                }

                // deviation from the pooled mean, in tenths of the pooled standard deviation
                double score = 10.0 * (vs_mean - mean_mean) / mean_stddev;

                values.put(indicator, score);
                counts.put(indicator, variant.getCount(indicator));
            }
            this.scores.add(new OeScore(variant.course, variant.group, values, counts));
        }

        // Debug output per indicator and variant; the inner loop stops at the first score whose
        // course and person match.
        if (log.isDebugEnabled()) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            for (Object indicator2 : this.filters) {
                ElementGroup ind = (ElementGroup) indicator2;

                log.debug("*** Indikator " + ind);
                log.debug("** Vals:");
                log.debug("** Mean mean: " + mean_means.get(ind));
                log.debug("** Mean stddev: " + mean_stddevs.get(ind));
                for (Object variant3 : this.variants) {
                    VariantScores variant = (VariantScores) variant3;

                    log.debug("* Va " + variant.course + " / " + variant.group + " / " + variant.getCount(ind) + "#");
                    log.debug("Indiv Bew: " + variant.formatAnswers(ind, fmt));
                    log.debug("Indiv Mean: " + variant.getMean(ind));
                    log.debug("Indiv Stddev: " + variant.getStdDev(ind));
                    for (Object score : this.scores) {
                        OeScore score2 = (OeScore) score;
                        if ((score2.group.equals(variant.group)) && (score2.course.equals(variant.course))) {
                            try {
                                log.debug("Oe-Score: " + score2.formatValue(ind, fmt));
                            } catch (MissingDataException e) {
                                log.error("", e);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final ArrayList getResults() {
        // Sorts the internal list in place by course, then person, and returns that list rather
        // than a copy.
        Collections.sort(this.scores);
        return this.scores;
    }
}
