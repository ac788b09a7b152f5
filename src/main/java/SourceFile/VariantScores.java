/*
 * Computes, for one course and person, an individual score per element group for each raw rating
 * record, then the mean and population standard deviation of those scores. The constructor does
 * all the work by reading stored ratings. The getters only read the resulting maps, which are
 * keyed by element group, and return null or 0 for groups that never got a score.
 */
package SourceFile;

import de.talvano.common.Language;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

class VariantScores {
    private static final Logger log = Logger.getLogger(VariantScores.class);

    Course2 course;

    Person group;

    /**
     * Per group, a vector of per-record scores; a key is added only together with its first score,
     * so every stored vector is non-empty and the mean never divides by zero.
     */
    private HashMap rawAnswers;

    private HashMap means;

    private HashMap stdDevs;

    public VariantScores(Course2 course, Person group, List filters) {
        this.course = course;
        this.group = group;

        this.rawAnswers = new HashMap();
        Vector rawdata = Rating.findRawIdsByCourse(course);
        // Each raw record yields at most one score per element group.
        for (int i = 0; i < rawdata.size(); i++) {
            Integer rawId = (Integer) rawdata.elementAt(i);
            HashMap rawData = Rating.findAnswersByPerson(rawId.intValue(), group);
            for (Object filter : filters) {
                ElementGroup fa = (ElementGroup) filter;

                // nodeOf(course) supplies the indicator whose questions are scored for this group.
                IndicatorItem ind = fa.nodeOf(course);

                double result = 0.0D;
                int scored_questions = 0;
                int question_ids = 0;
                // Walks the indicator's questions; reaching the end appends the average of the
                // scored questions, so scores 0.5 and 1.0 give 0.75. Leaving early through the
                // missing-answer branch discards this record for this group, even if some
                // questions were already scored.
                while (true) {
                    if (question_ids >= ind.questions.size()) {
                        if (scored_questions > 0) {
                            double score = result / scored_questions;
                            Vector v_answers = (Vector) this.rawAnswers.get(fa);
                            if (v_answers == null) {
                                v_answers = new Vector();
                                this.rawAnswers.put(fa, v_answers);
                            }
                            v_answers.add(Double.valueOf(score));
                        }
                        break;
                    }
                    Question3 question = ind.getQuestion(question_ids);
                    Vector v_answer = (Vector) rawData.get(question.getId());
                    // an indicator is only scored if every question has exactly one answer
                    if ((v_answer == null) || (v_answer.size() > 1)) {
                        if (log.isDebugEnabled()) {
                            log.debug("Rawdata " + rawId + "; indikator " + ind.getId() + "/" + ind
                                    .getName12(Language.CANONICAL_LANGUAGE) + "; no or too many answers for " + question.getId() + "/" + question.getQuestionText(Language.CANONICAL_LANGUAGE));
                        }

                        break;
                    }
                    String answer = (String) v_answer.firstElement();

                    Integer answerint = question.getAnswerValue(answer);
                    // An answer without a numeric value, or a question that is neither reorderable
                    // multiple-choice nor scaled, is skipped without being counted, so it neither
                    // aborts the record nor lowers the average.
                    if (answerint != null) {
                        if ((question.isMultipleChoice()) && (question.isReorderable())) {
                            // Both scoring helpers are called with the bounds 0 and 1.
                            result += RankingBuilder.calculateScore(question, answerint.intValue(), 0, 1);
                            scored_questions++;
                        } else if (question.isScaled()) {
                            Integer score = question.getScale().normalizeValue(answerint);
                            AnswerRange3 range = question.getScale().getData2();
                            result += RankingBuilder.calculateRangeScore(score
                                    .intValue(), range, 0, 1);
                            scored_questions++;
                        }
                    }
                    question_ids++;
                }
            }
        }

        this.means = new HashMap();
        this.stdDevs = new HashMap();
        for (Object filter : filters) {
            ElementGroup fa = (ElementGroup) filter;

            Vector all_values = (Vector) this.rawAnswers.get(fa);
            // Groups without scores get no mean or deviation, so getMean and getStdDev return null
            // for them.
            if (all_values == null) {
                continue;
            }

            double mean = 0.0D;
            for (int i = 0; i < all_values.size(); i++) {
                mean += ((Double) all_values.elementAt(i)).doubleValue();
            }
            mean /= all_values.size();
            this.means.put(fa, Double.valueOf(mean));

            // Population deviation, dividing by n: scores 2.0 and 4.0 give a mean of 3.0 and a
            // deviation of sqrt(2/2)=1.0.
            double stddev = 0.0D;
            for (int i = 0; i < all_values.size(); i++) {
                stddev += (((Double) all_values.elementAt(i)).doubleValue() - mean) * (((Double) all_values.elementAt(i)).doubleValue() - mean);
            }
            stddev = Math.sqrt(stddev / all_values.size());
            this.stdDevs.put(fa, Double.valueOf(stddev));
        }
    }

    public final Double getMean(ElementGroup elem) {
        return (Double) this.means.get(elem);
    }

    /**
     * Number of records that produced a score, or 0 when none did; ScoreBuilder compares it
     * against its threshold of 32.
     */
    public final int getCount(ElementGroup elem) {
        Vector v = (Vector) this.rawAnswers.get(elem);
        if (v == null) {
            return 0;
        }
        return v.size();
    }

    public final Double getStdDev(ElementGroup elem) {
        return (Double) this.stdDevs.get(elem);
    }

    /**
     * Comma-separated per-record scores for debug output; returns an empty string for a group
     * without scores.
     */
    public final String formatAnswers(ElementGroup elem, DecimalFormat fmt) {
        Vector v = (Vector) this.rawAnswers.get(elem);
        if (v == null) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                ret.append(", ");
            }

            ret.append(fmt.format((Number) v.elementAt(i)));
        }
        return ret.toString();
    }
}
