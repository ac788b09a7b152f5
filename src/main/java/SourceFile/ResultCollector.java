/*
 * Finds notable results among a survey's questions and keeps them ordered by score. collectResults
 * first decides whether the survey has several top-level heading groups. It then runs the
 * collectors for best ratings, deviations (randomized surveys only), option distributions,
 * two-group comparisons and correlations. Each collector walks the page list, remembers the latest
 * level-1 heading text and builds result items. topResults and oneToN return a leading slice of
 * the sorted list, so they give useful output only after collectResults.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Gathers noteworthy findings about the questions of a survey and keeps them
 * sorted by score. Call collectResults() first, then topResults().
 */
public class ResultCollector {
    private static final Logger logger = Logger.getLogger(ResultCollector.class);
    private Survey survey;
    /**
     * Filled only by collectResults, which appends without clearing, so a second call adds every
     * finding again.
     */
    private List results;
    /**
     * Must be set before the collectors run, because each collector reads it to decide whether
     * heading texts go into its descriptions.
     */
    private boolean hasMultipleGroups = false;

    public ResultCollector(Survey ned) {
        
        this.survey = ned;
        this.results = new Vector();
    }

    /**
     * Collects all findings of the survey, shuffles them and sorts them by
     * score.
     */
    public final void collectResults() {

        // more than one top-level heading means the survey has several groups
        int page = 0;
        Iterator questionnaireIterator = this.survey.pages.iterator();
        PageElement heading;
        // The loop stops as soon as a second level-1 TextBlock is seen. Pages [heading, question,
        // heading] set the flag, while a single heading or none leaves it false.
        while (questionnaireIterator.hasNext() && !hasMultipleGroups) {
            heading = (PageElement) questionnaireIterator.next();
            if (heading instanceof TextBlock && ((TextBlock) heading).level == 1) {
                ++page;
            }
            if (page > 1) {
                hasMultipleGroups = true;
            }
        }
        
        // collectBestRated has already cut its own list to a fifth of the page count before it is
        // merged here.
        results.addAll(collectBestRated());
        if (this.survey.randomized) {
            results.addAll(collectDeviations());
        }

        results.addAll(collectDistributions());
        results.addAll(collectComparisons());
        results.addAll(collectCorrelations());

        // Collections.sort is stable, so the shuffle gives findings with equal scores a random
        // relative order instead of collection order.
        Collections.shuffle(results);
        Collections.sort(results, new ResultScoreComparator(this));
    }

    /**
     * Same result as topResults.
     */
    public final List oneToN(int anz) {
        return topResults(anz);
    }

    /**
     * gets the N top results, at most list size elements.
     * 
     * @param anz the number desired
     * @return top results
     */
    public final List topResults(int anz) {
        // Returns a view backed by results, not a copy. With 10 results, anz 3 yields the first
        // three and anz 20 all ten; a negative anz throws.
        return this.results.subList(0, Math.min(anz, this.results.size()));
    }

    /**
     * Groups the answers by each rated question and keeps every other question
     * whose answers differ significantly between these groups.
     * @return list of result items
     */
    private Collection collectComparisons() {
        
        List result = new Vector();
        
        String ht = "";
        Iterator surveyIterator;
        for (surveyIterator = this.survey.pages.iterator(); surveyIterator.hasNext();) {
            PageElement pageElement = (PageElement) surveyIterator.next();
            if (pageElement instanceof TextBlock && ((TextBlock) pageElement).level == 1) {
                ht = ((TextBlock) pageElement).text;
            } else if (pageElement instanceof Question4) {
                Question4 question = (Question4) pageElement;
                // Questions whose optimum is 45 never act as the grouping question, though they
                // can still be compared as the second question below.
                if (question.optimum == 45) {
                    continue;
                }
                // One filter is built per grouping question, and the same instance is passed to
                // every comparison made for it.
                QuestionFilter3 condition = new QuestionFilter3(2, 1, this.survey);
                condition.addQuestion(question);
                String hm = "";
                Iterator xy;
                // The inner scan restarts at the first page and tracks its own heading in hm. So
                // ht belongs to the grouping question and hm to the compared one.
                for (xy = this.survey.pages.iterator(); xy.hasNext();) {
                    PageElement next2 = (PageElement) xy.next();
                    if (next2 instanceof TextBlock && ((TextBlock) next2).level == 1) {
                        hm = ((TextBlock) next2).text;
                    } else {
                        if (!(next2 instanceof Question4)) {
                            continue;
                        }
                        Question4 question2 = (Question4) next2;
                        // The reference comparison skips only the grouping question itself.
                        if (question != question2) {
                            try {
                                // Failures from invalid group counts or other statistics errors
                                // are swallowed, so such pairs produce no item.
                                PValue pValue = this.survey.tally.computeSignificance(question2, condition);
                                if (pValue.isBelow001()) {
                                    // TextBlock texts are only passed when the survey has several
                                    // groups.
                                    if (this.hasMultipleGroups) {
                                        result.add(new TwoGroupComparison(question2, condition, pValue, ht, hm));
                                    } else {
                                        result.add(new TwoGroupComparison(question2, condition, pValue));
                                    }
                                }
                            } catch (InvalidGroupCountException ign) {
                            } catch (StatisticsException ignored) {
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds questions whose answers deviate noticeably from the comparison
     * group.
     * @return list of result items
     */
    private Collection collectDeviations() {

        List result = new Vector();
        
        String ht = "";
        Iterator surveyIterator;
        for (surveyIterator = this.survey.pages.iterator(); surveyIterator.hasNext();) {
            PageElement pageElement = (PageElement) surveyIterator.next();
            if (pageElement instanceof TextBlock && ((TextBlock) pageElement).level == 1) {
                ht = ((TextBlock) pageElement).text;
            } else if (pageElement instanceof Question4) {
                Question4 question = (Question4) pageElement;
                // getChartSettings supplies the p-value for the comparison group. Questions
                // without one, or where isBelow01 fails, are skipped.
                PValue pValue = question.getChartSettings();
                if (pValue == null || !pValue.isBelow01()) {
                    continue;
                }
                StringBuilder description = new StringBuilder("<em>\"");
                description.append(Stuff.abbreviate(question.text, 200));
                boolean flag = false;
                if (this.hasMultipleGroups) {
                    description.append("\"</em> aus \"<em>").append(ht);
                }
                
                description.append("\"</em> wurde deutlich ");
                // The deviation is the question's weight minus the interpolated median of this
                // survey's own answer counts. For example, weight 2.0 and median 2.5 give diff
                // -0.5.
                double m = MedianCalculator.interpolatedMedian(question.values, this.survey.tally.getAnswerCounts(question, false));
                double diff = question.weight - m;
                String direction = "";
                // For style 1 the sign alone names the direction, and diff 0 counts as "höher".
                // flag stays false here, so the score is never doubled.
                if (question.style == 1) {
                    direction = diff < 0.0 ? "niedriger" : "höher";
                } else {
                    // Style 2 needs optimum 42 or 43; any other style or optimum drops the
                    // question along with its partly built description. With optimum 42, diff -0.5
                    // sets flag and gives "schlechter"; with optimum 43 a positive diff does.
                    if (question.style != 2) {
                        continue;
                    }
                    if (question.optimum == 42) {
                        flag = diff < 0.0;
                    } else {
                        if (question.optimum != 43) {
                            continue;
                        }
                        flag = diff > 0.0;
                    }
                    direction = flag ? "schlechter" : "besser";
                }
                description.append(direction);
                description.append(" beantwortet als in der Vergleichsgruppe");
                if (this.survey.language != null && this.survey.language.length() > 0) {
                    description.append(" (").append(this.survey.language).append(")");
                }
                description.append(".");
                // worse ratings get a higher score
                double pScore = pValue.p;
                // The list is sorted ascending, so doubling moves a worse deviation behind a
                // better one with the same p-value. For example, p 0.004 becomes 0.008.
                if (flag) {
                    pScore *= 2.0;
                }
                QuestionSummary summary = new QuestionSummary(description.toString(), question, pScore, SignificanceFactory.getInstance());
                summary.setLabel("Deutlich " + direction);
                // Passing true adds the comparison-group lines, and the survey is always
                // randomized whenever this collector runs.
                summary.description = this.buildExplanation(true);
                result.add(summary);
            }
        }
        return result;
    }

    /**
     * Finds pairs of scale questions with a significant and strong
     * correlation.
     * @return list of result items
     */
    private List collectCorrelations() {

        List result = new Vector();
        
        String ht = "";
        Iterator surveyIterator;
        for (surveyIterator = this.survey.pages.iterator(); surveyIterator.hasNext();) {
            PageElement pageElement = (PageElement) surveyIterator.next();
            if (pageElement instanceof TextBlock && ((TextBlock) pageElement).level == 1) {
                ht = ((TextBlock) pageElement).text;
            } else if (pageElement instanceof Question4) {
                Question4 question1 = (Question4) pageElement;
                // Only style 1 and 2 questions act as the first variable, while the second may be
                // any other question. Two questions that both qualify are tested in both orders
                // and can produce two items.
                if (question1.style != 1 && question1.style != 2) {
                    continue;
                }
                // Built once per first question and cloned for each item, so every CorrelationItem
                // owns its own filter.
                QuestionFilter3 condition = new QuestionFilter3(0, 1, this.survey);
                condition.addQuestion(question1);
                String hm = "";
                Iterator xy;
                for (xy = this.survey.pages.iterator(); xy.hasNext();) {
                    PageElement next2 = (PageElement) xy.next();
                    if (next2 instanceof TextBlock && ((TextBlock) next2).level == 1) {
                        hm = ((TextBlock) next2).text;
                        continue;
                    }
                    if (!(next2 instanceof Question4) || next2 == pageElement) {
                        continue;
                    }
                    Question4 question2 = (Question4) next2;
                    try {
                        Correlation kimple = this.survey.tally.computeCorrelation(question1, question2);
                        // A null correlation yields nothing. Besides passing isBelow001, the
                        // result must also be strong or very strong.
                        if (kimple != null && kimple.pValue.isBelow001()) {
                            if (!kimple.isStrong() && !kimple.isVeryStrong()) {
                                continue;
                            }
                                QuestionFilter3 filter = (QuestionFilter3) condition.clone();
                                if (this.hasMultipleGroups) {
                                    result.add(new CorrelationItem(filter, question2, kimple, ht, hm));
                                } else {
                                    result.add(new CorrelationItem(filter, question2, kimple));
                                }
                        }
                    } catch (StatisticsException ignored) {
                    } catch (CloneNotSupportedException pze) {
                        // Logged rather than rethrown, so the pair is just skipped.
                        logger.error("Must not happen!", pze);
                    }
                }
            }
        }
        return result;
    }

    /**
     * For every option of a choice question chosen more than six times,
     * compares those who chose it with the rest and keeps the questions that
     * differ significantly.
     * @return list of result items
     */
    private List collectDistributions() {

        List result = new Vector();
        String ht = "";
        
        Iterator surveyIterator;
        for (surveyIterator = this.survey.pages.iterator(); surveyIterator.hasNext();) {
            PageElement pageElement = (PageElement) surveyIterator.next();
            if (pageElement instanceof TextBlock && ((TextBlock) pageElement).level == 1) {
                ht = ((TextBlock) pageElement).text;
            } else if (pageElement instanceof Question4) {
                Question4 question1 = (Question4) pageElement;
                // Only style 3 questions split the respondents in this collector.
                if (question1.style != 3) {
                    continue;
                }
                QuestionFilter3 condition = new QuestionFilter3(1, 1, this.survey);
                condition.addQuestion(question1);
                for (int i = 0; i < question1.options.length; ++i) {
                    // Counts are fetched again for every option. An option needs at least 7
                    // answers, so a count of 6 is skipped.
                    int c = ((Integer) this.survey.tally.getAnswerCounts(question1, false).get(i)).intValue();
                    if (c > 6) {
                        boolean[] answers = new boolean[question1.options.length];
                        answers[i] = true;
                        // Each pass marks only option i, overwriting the previous option's
                        // selection on the shared condition.
                        condition.setAnswers(question1, answers, 0);

                        String hm = "";
                        Iterator xy;
                        for (xy = this.survey.pages.iterator(); xy.hasNext();) {
                            PageElement next2 = (PageElement) xy.next();
                            if (next2 instanceof TextBlock && ((TextBlock) next2).level == 1) {
                                hm = ((TextBlock) next2).text;
                            } else {
                                if (!(next2 instanceof Question4) || pageElement == next2) {
                                    continue;
                                }
                                Question4 question2 = (Question4) next2;
                                try {
                                    PValue pValue = this.survey.tally.computeSignificance(question2, condition);
                                    if (pValue.isBelow01()) {
                                        // The clone freezes the current option selection. Without
                                        // it, later setAnswers calls would change filters already
                                        // held by earlier items.
                                        QuestionFilter3 filter = (QuestionFilter3) condition.clone();
                                        List counts = this.survey.tally.getGroupCounts(question2, condition);
                                        double d1 = MedianCalculator.interpolatedMedian(question2.values, (List) counts.get(0));
                                        double d2 = MedianCalculator.interpolatedMedian(question2.values, (List) counts.get(1));
                                        // tendency is true when group 0's median is higher than
                                        // group 1's, e.g. 3.2 against 2.5. Equal medians give
                                        // false.
                                        boolean tendency = (d1 - d2) > 0.0;
                                        if (this.hasMultipleGroups) {
                                            result.add(new FilterComparison(filter, question2, pValue, tendency, ht, hm));
                                        } else {
                                            result.add(new FilterComparison(filter, question2, pValue, tendency));
                                        }
                                    }
                                } catch (InvalidGroupCountException ign) {
                                } catch (StatisticsException ignored) {
                                } catch (CloneNotSupportedException pze) {
                                    // Logged and skipped, like the statistics failures above.
                                    logger.error("Must not happen!", pze);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * identifies those rated questions whose combined answer lies close to the
     * optimum value. At most a fifth of the page count is returned.
     * 
     * @return list of result items
     */
    private List collectBestRated() {

        List result = new Vector();
        DataSet stats = this.survey.tally;
        
        String ht = "";
        Iterator surveyIterator;
        for (surveyIterator = this.survey.pages.iterator(); surveyIterator.hasNext();) {
            PageElement pageElement = (PageElement) surveyIterator.next();
            if (pageElement instanceof TextBlock && ((TextBlock) pageElement).level == 1) {
                ht = ((TextBlock) pageElement).text;
            } else if (pageElement instanceof Question4) {
                Question4 question = (Question4) pageElement;
                if (question.optimum == 45) {
                    continue;
                }

                Vector values = question.values;
                Integer optimum;
                // The target value is the first entry of values for optimum 42, the last for 43,
                // and otherwise the middle one. Five options give index 2, four give floor(1.5) =
                // 1.
                if (question.optimum == 42) {
                    optimum = (Integer) values.firstElement();
                } else if (question.optimum == 43) {
                    optimum = (Integer) values.lastElement();
                } else {
                    optimum = (Integer) values.get((int) Math.floor((question.options.length - 1) / 2.0));
                }
                String str = (String) stats.getCombinedAnswers(question);
                if (str != null) {
                    // A null combined answer skips the question. Otherwise the answer is mapped to
                    // its option position and then to the value at that position, so values must
                    // line up with options and str must be one of them.
                    Integer val = (Integer) values.get(Arrays.asList(question.options).indexOf(str));
                    
                    // combined answer at most one step away from the optimum
                    double distance = Math.abs(optimum.intValue() - val.intValue());
                    // A distance of 0 or 1 qualifies and is stored as score 0.1 or 1.1.
                    if (distance <= 1) {
                        StringBuilder b = new StringBuilder("<em>\"");
                        b.append(Stuff.abbreviate(question.text, 200));
                        if (this.hasMultipleGroups) {
                            b.append("\"</em> aus \"<em>").append(ht);
                        }
                        
                        b.append("\"</em> ist eine der Fragen mit den besten " + "Beurteilungen.");

                        QuestionSummary summary = new QuestionSummary(b.toString(), question, distance + 0.1, HistogramViewFactory.getInstance());
                        summary.setLabel("Besonders gut");
                        summary.description = buildExplanation(false);
                        result.add(summary);
                    }
                }
            }
        }
        // take n top results
        int maxTopRated = (int) Math.floor(this.survey.pageCount / 5.0);
        // The cap keeps the first items in page order, not the closest ones. A pageCount of 12
        // allows 2, and one below 5 allows none.
        if (result.size() > maxTopRated) {
            // subList returns a view of the full list rather than a copy.
            result = result.subList(0, maxTopRated);
        }
        return result;
    }

    /**
     * Produces the explanatory text shown below a result item's chart.
     * @param forCatch  whether the comparison group is explained as well
     * @return the produced description
     */
    private String buildExplanation(boolean forCatch) {
        StringBuilder b = new StringBuilder();
        b.append("Zusätzlich zu den Antworthäufigkeiten sehen Sie unten<ul>");
        b.append("<li>in <span style='color:")
                .append(Stuff.toHtmlColor(ChartStyles.getColor("histogram.first.fork"), true))
                .append("'>blau</span> für <em>diese Veranstaltung</em>: " + "die <a href='").append("median").
                append("'>mittlere Antworttendenz</a> und die <a href='").
                append("quartilsabstand").append("'>Streuung</a> der Antworten</li>");
        // The comparison-group entries need both the argument and a randomized survey. When a
        // language is set, it is appended in parentheses as in collectDeviations.
        if (forCatch && this.survey.randomized) {
            String forkColor2 = Stuff.toHtmlColor(ChartStyles.getColor("histogram.second.fork"), true);
            b.append("<li>in <span style='color:").append(forkColor2).append("'>orange</span> für die " + "<em>Vergleichsgruppe</em>");
            
            if (this.survey.language != null && this.survey.language.length() > 0) {
                b.append(" (").append(this.survey.language).append(")");
            }
            
            b.append(": die mittlere Antworttendenz und die Streuung</li>");
            b.append("<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antworttendenzen voneinander <a href='signifikanzniveau'>statistisch auffällig</a> ist</li>");
        }
        b.append("</ul>");
        return b.toString();
    }

    /**
     * @param anz the required count
     * @return true, if at least this many results were collected
     */
    public final boolean hasAtLeast(int anz) {
        // Counts every collected result, including any beyond what topResults was asked for.
        return this.results.size() >= anz ? true : false;
    }
}
