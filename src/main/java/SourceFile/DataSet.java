package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds all answer rows and per-question caches. The cache arrays are indexed by question.index
 * and must be at least that long before any lookup.
 */
public class DataSet {
    private static final Logger logger = Logger.getLogger(DataSet.class);

    // all answer rows of the questionnaires
    public Vector responses = new Vector();

    /**
     * With one group, that group is compared with all other responses (the spill-over list). With
     * two groups, groups 1 and 2 are compared and the spill-over list is ignored. Only the first
     * two lists from getGroupCounts are passed on.
     */
    public final PValue computeSignificance(Question4 question, QuestionFilter3 group) throws InvalidGroupCountException, StatisticsException {
        // only one or two groups can be compared
        if (group.optionCount != 1 && group.optionCount != 2) {
            throw new InvalidGroupCountException(
                    "significance level can only be computed with 1 or 2 groups, not with "
                            + group.optionCount );
        }
        // the test needs at least an ordinal scale
        if (!question.numeric) {
            throw new StatisticsException("significance level can only be computed for questions with at least ordinal scale");
        }
        // build a list of all counts
        List groupCounts = getGroupCounts(question, group);
        // run the test on the first two groups
        return new MannWhitneyTest().compute((List) groupCounts.get(0), (List) groupCounts.get(1));
    }

    // per-question caches, indexed by the question index
    public double[] values;

    public Object[] cache;

    public Vector[] distributions;

    public Integer[] missingCounts;

    /**
     * Only numeric questions get a value: the weighted median of the option labels, weighted by
     * the answer counts without missing answers. For other questions the slot stays null, so null
     * is returned and the check runs again on every call.
     */
    public final Object getCombinedAnswers(Question4 question) {
        if (cache[question.index] == null) {
            if (question.numeric) {
                // median
                Vector items = new Vector();
                items.addAll(Arrays.asList((question.options)));
                // false: missing answers must not take part in the median weights.
                Vector distribution = getAnswerCounts(question, false);
                cache[question.index] = FormatHelper.weightedMedianItem(items, distribution);
            }
        }
        return cache[question.index];
    }


    // counts the answers per option; -42 marks a missing answer
    public final Vector getAnswerCounts(Question4 question, boolean showNoAnswers) {
        // Computed once per question index and reused until the slot is null again. Responses
        // added after the first call are not counted until then.
        if (this.distributions[question.index] == null) {
            // one counter per answer option
            int[] counts = new int[question.options.length];
            int missing = 0;
            // run through all the individual answers
            for (AnswerSet response : (Vector<AnswerSet>) responses) {
                try {
                    // get the question
                    Question4 q = question;
                    // is it a checkbox question
                    if (q.style == 4) {
                        // answers have to be intepreted as list of answers
                        Integer[] select = response.getMultiAnswers(question);
                        // read all checked
                        for (int i = 0; i < select.length; i++) {
                            // Each checkbox position i is counted on its own. Every box holding
                            // -42 adds one to missing, so a response with three such boxes adds 3.
                            int val = select[i];
                            if (val != -42) {
                                counts[i]++;
                            } else {
                                missing++;
                            }
                        }
                    } // answer values are mapped to option indices
                    else if (q.style == 1) {
                        int val = response.getSingleAnswer(question);
                        if (val != -42) {
                            // Every given value must be one of the question's option values, since
                            // indexOfValue's result is used directly as the counter index.
                            counts[q.indexOfValue(val)]++;
                        } else {
                            missing++;
                        }
                    } else {
                        // the answer value is the option number
                        int val = response.getSingleAnswer(question);
                        if (val != -42) {
                            // Option numbers start at 1, so a value of 3 increments counts[2].
                            // Values must lie in 1..options.length.
                            counts[val - 1]++;
                        } else {
                            missing++;
                        }
                    }
                } catch (NotSingleChoiceException e) {
                    // The exception comes before any increment, so the response adds nothing here
                    // and is not counted as missing.
                    logger.warn("multi answer question in an unexpected place -- skipping answer", e);
                } catch (NotMultiChoiceException e) {
                    logger.warn("expected a multi answer question but didn't get one -- skipping answer", e);
                }
            }
            // build a Vector of it and cache the value
            Vector vc = new Vector(counts.length);
            for (int i : counts) {
                vc.add(i);
            }
            // Stored counts exclude missing answers; the missing total is kept separately in
            // missingCounts.
            distributions[question.index] = vc;
            missingCounts[question.index] = missing;
        }
        // and return what was asked
        if (showNoAnswers) {
            // copy, so the cached vector stays unchanged
            Vector ret = new Vector(distributions[question.index].size());
            ret.addAll(distributions[question.index]);
            // The missing count goes last: counts [4, 2, 5] with 3 missing give [4, 2, 5, 3].
            ret.add(missingCounts[question.index]);
            return ret;
        } else {
            // This is the cached vector itself; changing it changes every later result for this
            // question.
            return distributions[question.index];
        }
    }

    // counts the answers of a question per group; the last list
    // holds the answers that match none of the groups
    public final List getGroupCounts(Question4 question, QuestionFilter3 group) {
        // get the length of the answer options
        int bl = question.options.length;
        // one more group for the answers that match no group
        int groupCount = group.optionCount + 1;
        // build a list of vectors
        List answers = new ArrayList();
        // One zero-filled list per group plus the spill-over list. optionCount 2 gives 3 lists of
        // options.length counters each.
        for (int i = 0; i < groupCount; i++) {
            Vector q = new Vector(bl);
            for (int j = 0; j < bl; j++) {
                q.add(new Integer(0));
            }
            answers.add(q);
        }
        // go through all questionnaires
        for (AnswerSet response : (Vector<AnswerSet>) this.responses) {
            // flag to check if the response matches any groups;
            // if it doesn't then it "spills over" to the last group
            boolean matchingAnswers = false;
            int forkI = 0;
            // different treatment of the data depending on the question type
            for (int j = 0; j < answers.size() - 1; j++) {

                // Is the group matching that answer ?
                if (group.matchesAnswers(response, j)) {
                    // A response that matches several groups is counted in each of them. Only
                    // responses that match none go to the last list.
                    matchingAnswers = true;
                    forkI = j;
                    // get the value and add it to the grid as count
                    try {
                        // get the question type
                        Question4 q = question;
                        // handle the answer according the question type
                        if (q.style == 1) {
                            Integer dataPoint = response.getSingleAnswer(question);
                            // ignore when no answer was given
                            if (dataPoint != -42) {
                                int index = question.indexOfValue(dataPoint);
                                // This exception is not caught here, so one unknown value ends the
                                // whole grouping.
                                if (index < 0) {
                                    throw new IllegalArgumentException(dataPoint + " not found in " + question);
                                }
                                // increase the right counter
                                int count = (Integer) ((List) answers.get(forkI)).get(index);
                                ((List) answers.get(forkI)).set(index, count + 1);
                            }
                        } else if (q.style == 4) {
                            // multi answers are all iterated
                            Integer[] dataPoints = response.getMultiAnswers(question);
                            for (int k = 0; k < dataPoints.length; k++) {
                                // but only if checked
                                if (dataPoints[k] != -42) {
                                    // increase this counter
                                    int count = (Integer) ((List) answers.get(forkI)).get(k);
                                    ((List) answers.get(forkI)).set(k, count + 1);
                                }
                            }
                        } else if (q.style == 2 || q.style == 3) {
                            // both styles are handled the same way
                            Integer dataPoint = response.getSingleAnswer(question);
                            // ignore nonanswers
                            if (dataPoint != -42) {
                                // Option numbers are 1-based: value 2 increments counter 1.
                                int dataPointIndex = dataPoint - 1;
                                int count =
                                        (Integer) ((List) answers.get(forkI)).get(dataPointIndex);
                                // increase the right counter
                                ((List) answers.get(forkI)).set(dataPointIndex, count + 1);
                            }
                        } else {
                            // Only styles 1 to 4 are accepted; any other style ends the grouping
                            // with this exception.
                            throw new IllegalStateException("No such question style: " + question.style);
                        }
                    } catch (NotSingleChoiceException e) {
                        // answer is skipped
                    } catch (NotMultiChoiceException e) {
                        // answer is skipped
                    }
                }
            }
            // no match, so the last group is applied
            if (!matchingAnswers) {
                // The spill-over list follows the same per-style rules as the group branch above.
                List s = (List) answers.get(answers.size() - 1);
                try {
                    // get the question type
                    Question4 q = question;
                    // handle the answer according the question type
                    if (q.style == 1) {
                        Integer dataPoint = response.getSingleAnswer(question);
                        // process only if it was not a missing value
                        if (dataPoint != -42) {
                            int index = question.indexOfValue(dataPoint);
                            if (index < 0) {
                                throw new IllegalArgumentException(dataPoint + " not found in " + question);
                            }
                            // increment counter
                            s.set(index, ((Integer) s.get(index)).intValue() + 1);
                        }
                    } else if (q.style == 4) {
                        Integer[] dataPoints = response.getMultiAnswers(question);
                        for (int j = 0; j < dataPoints.length; j++) {
                            // only if it was checked
                            if (dataPoints[j] != -42) {
                                //increment this counter
                                s.set(j, ((Integer) s.get(j)).intValue() + 1);
                            }
                        }
                    } else if (q.style == 2 || q.style == 3) {
                        // both styles are handled the same way
                        Integer dataPoint = response.getSingleAnswer(question);
                        // ignore nonanswers
                        if (dataPoint != -42) {
                            int dataPointIndex = dataPoint - 1;
                            int count = (Integer) s.get(dataPointIndex);
                            // increase the right counter
                            s.set(dataPointIndex, count + 1);
                        }
                    } else {
                        throw new IllegalStateException("No such question style :" + question.style);
                    }
                } catch (NotSingleChoiceException e) {
                    // answer is skipped
                } catch (NotMultiChoiceException e) {
                    // answer is skipped
                }
            }
        }
        // Each list keeps option order, and the spill-over list is always last.
        return answers;
    }

    /*
    Collects the single answer of every response to the question
     */
    public final List getAnswers(Question4 question) throws NotSingleChoiceException {
        // One entry per response, in response order. Callers rely on this index alignment. The
        // first multi-choice answer aborts the whole list with the exception.
        List dataPoints = new Vector(responses.size());
        for (AnswerSet answer : ( Vector<AnswerSet>) responses) {
            Integer dataPoint = answer.getSingleAnswer(question);
            dataPoints.add(dataPoint);
        }
        return dataPoints;
    }


    /**
     * Replaces each answer with the number of its group. Each boolean[] is one group, and entry j
     * marks option number j + 1. Groups are numbered from 1, and groups with no option are
     * skipped, so the numbers stay consecutive. An option marked in several groups ends up in the
     * last one, since put overwrites. Example:
     * [[true,false,true],[false,false,false],[false,true,false]] maps 1→1, 3→1, 2→2.
     */
    public final List getGroupedAnswers(Question4 question, Vector groupConfig) throws NotSingleChoiceException {
        // with no group it is easy
        if (groupConfig == null) {
            // Without a configuration, the raw single answers are returned ungrouped.
            return getAnswers(question);
        } else {
            // map of all values to the index of their groups
            HashMap groupIndexMap = new HashMap();
            // new group => using index
            int group = 1;
            // for all groups
            for (boolean[] b2 : (Vector<boolean[]>) groupConfig) {
                // was it used
                boolean nonempty = false;
                // for all options
                for (int j = 0; j < b2.length; j++) {
                    // the according group is contained
                    if (b2[j]) {
                        // therefore its nonempty...
                        nonempty = true;
                        // ...and gets added to the map
                        groupIndexMap.put(j + 1, group);
                    }
                }
                // if it was nonempty increase the index
                if (nonempty) {
                    group++;
                }
            }
            // now the answers are combines with the groups
            List dp = getAnswers(question);
            for (int i = 0; i < dp.size(); i++) {
                Integer index = (Integer) dp.get(i);
                // translating it to the group
                if (groupIndexMap.containsKey(index)) {
                    // Keys start at 1, so -42 never matches and missing answers stay -42.
                    dp.set(i, groupIndexMap.get(index));
                } else {
                    // values outside all groups count as missing
                    dp.set(i, -42);
                }
            }
            return dp;
        }
    }

    /**
     * Both questions must be numeric; otherwise the final exception is thrown.
     */
    public final Correlation computeCorrelation(Question4 first, Question4 second) throws StatisticsException {
        if (first.numeric && second.numeric) {
            try {
                List firstAnswers = getAnswers(first);
                List secondAnswers = getAnswers(second);
                Vector firstValues = new Vector();
                Vector secondValues = new Vector();
                // only pairs where both answers were given
                for (int i = 0; i < responses.size(); i++) {
                    int firstValue = (Integer) firstAnswers.get(i);
                    int secondValue = (Integer) secondAnswers.get(i);
                    // Pairwise removal: a response is used only if it answered both questions. The
                    // two lists line up because getAnswers keeps one entry per response.
                    if (firstValue != -42 && secondValue != -42) {
                        firstValues.add(Integer.valueOf(firstValue));
                        secondValues.add(Integer.valueOf(secondValue));
                    }
                }
                return new RankCorrelation().correlate(firstValues, secondValues);
            } catch (NotSingleChoiceException e) {
                // A multi-choice answer in either question becomes a StatisticsException that
                // keeps the cause.
                throw new StatisticsException("correlation cannot be computed for multi-selection questions", e);
            }
        }
        throw new StatisticsException("correlation can only be computed for scaled or numeric questions");
    }

    public final ContingencyTable computeCrosstable(Question4 rowQuestion, Vector rowGroups, Question4 colQuestion, Vector colGroups) throws StatisticsException {
        // multi answer questions not supported
        if ((rowQuestion.style == 4 ||
                colQuestion.style == 4)) {
            // This check comes first, so style-4 questions fail before any answers are read.
            throw new StatisticsException("crosstables cannot be computed for multi-selection questions");
        }
        // try to build a crossmap or throw an error if unplausible
        try {
            List excels = getGroupedAnswers(rowQuestion, rowGroups);
            List words = getGroupedAnswers(colQuestion, colGroups);
            // -42 is passed as the missing marker, the same value getGroupedAnswers uses for
            // answers outside all groups.
            return new ContingencyTable(-42, rowGroups, colGroups, excels, words);
        } catch (NotSingleChoiceException e) {
            throw new StatisticsException("crosstables cannot be computed for multi-selection questions", e);
        }
    }

}
