/*
 * Computes and holds a ranking of courses by score, used globally for ranking and top ratings.
 * computeRankings widens the given courses to a comparison group chosen by EvalMode and runs a
 * RankingBuilder over every course and person. It then fills a map from course to person to
 * RankEntry, and stores the score bounds and the mean. lookupValue, lookupRankNum, getTier and
 * formatValue read that map afterwards, so they return null, -1 or the placeholder until a run has
 * stored results. Each run with non-empty input replaces the earlier results.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * wird fuer ranking und hoechstwertungen global benutzt und zwischengespeichert
 */
public class ComparisonCache {

    private static Logger log = Logger.getLogger(ComparisonCache.class);

    /**
     * Maps each result's evaluation key to a HashMap from Person to RankEntry; it is created on
     * the first non-empty run and cleared on later ones.
     */
    HashMap cache;

    /**
     * Lowest and highest score of the last ranking, used by getTier to place a score in thirds.
     */
    private MinMax minMax;

    /**
     * Builder average of the last ranking; stays 0 until a run gets past the empty-input check.
     */
    private double mean;

    /**
     * Number of distinct scores in the last ranking (the last dense rank), not the number of
     * results; it is 1 when the builder produced no results.
     */
    int compGroupSize;

    /**
     * Adds to doForVAs every course the keyer returns for each distinct key among the events. Each
     * key is asked once, with the evaluation of the first event carrying it. For example, events A
     * and B in category X and C in Y cause two lookups, for X and for Y.
     */
    private static void addDistinctByKey(List events, Set doForVAs, ScopeKeys k) {
        final HashSet seen = new HashSet();
        final Iterator ie = events.iterator();
        while (ie.hasNext()) {
            final Course2 o = (Course2) ie.next();
            final Object s = k.keyOf(o);
            if (!seen.contains(s)) {
                seen.add(s);
                doForVAs.addAll(k.vasForKey(o.getEvaluation(), s));
            }
        }
    }

    /**
     * Null limits fall back to the current evaluation's settings. Progress runs from s to e in
     * steps: 1 at the start, 10 after the group is built, 11 to 60 while scoring, 60 to 98 while
     * ranking, and 99 at the end.
     */
    public final void computeRankings(EvalMode scope, List events,
                                BackgroundTask bt, int s, int e, final Date from, final Date to, Integer minAbs, Integer minPerc, Integer rankWorst, Integer rankBest) {
        bt.fireProgress(1, s, e, "Rankingdaten berechnen", "Rankingdaten berechnen");
        // With no events, the cache, bounds and mean from the previous run are left as they were.
        if (events.isEmpty()) {
            bt.fireProgress(99, s, e, "Rankingdaten berechnen", "Rankingdaten berechnen");
            return;
        }
        if (log.isDebugEnabled())
            log.debug("Initializing ComparisonCache with scope \"" + scope + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        if (this.cache == null) {
            this.cache = new HashMap();
        } else {
            this.cache.clear();
        }
        // The comparison group starts with the given courses; since it is a set, a course found
        // again through a key is counted once.
        final HashSet doForVAs = new HashSet(events);
        if (scope == EvalMode.FACH) {
            addDistinctByKey(events, doForVAs, new SubjectKeyer(this));
        } else if (scope == EvalMode.CATEGORY) {
            addDistinctByKey(events, doForVAs, new CategoryKeyer(this));
        } else if (scope == EvalMode.TYPE) {
            addDistinctByKey(events, doForVAs, new TypeKeyer(this));
        } else if (scope == EvalMode.GROUPING) {
            // Grouping uses the current subject and passes no date bounds.
            addDistinctByKey(events, doForVAs, new GroupingKeyer(AppContext.getCurrentSubject(),
                    null, null));
        } else if (scope == EvalMode.FREE1) {
            addDistinctByKey(events, doForVAs, new FreeKeyer(1));
        } else if (scope == EvalMode.FREE2) {
            addDistinctByKey(events, doForVAs, new FreeKeyer(2));
        } else if (scope == EvalMode.FREE3) {
            addDistinctByKey(events, doForVAs, new FreeKeyer(3));
        } else if (scope == EvalMode.EVAL) {
            // EVAL, UNIVERSITY and NONE all compare against every course of each event's
            // evaluation.
            addEvalVas(events, doForVAs);
        } else if (scope == EvalMode.UNIVERSITY) {
            addEvalVas(events, doForVAs);
        } else if (scope == EvalMode.NONE) {
            // default eval
            addEvalVas(events, doForVAs);
        } else
            throw new UnsupportedOperationException("Ung\u00fcltiger ComparisonScope: "
                    + scope.getLabel());
        if (log.isDebugEnabled()) {
            AppFrames.logCollection(events, log, "in");
            AppFrames.logCollection(doForVAs, log, "amplified");
        }

        bt.fireProgress(10, s, e, "Rankingdaten berechnen", "Rankingdaten berechnen");

        // min votes beruecksichtigen
        if (minAbs == null) {
            // Each null limit is read from the current evaluation, not from the events' own
            // evaluations.
            minAbs = EvaluationSettings.minVotesSetting.getInt(AppContext.getCurrentEvaluation());
        }
        if (minPerc == null) {
            minPerc = EvaluationSettings.minVotesPercSetting.getInt(AppContext.getCurrentEvaluation());
        }
        if (rankWorst == null) {
            rankWorst = EvaluationSettings.rankWorstSetting.getValue(AppContext.getCurrentEvaluation());
        }
        if (rankBest == null) {
            rankBest = EvaluationSettings.rankBestSetting.getValue(AppContext.getCurrentEvaluation());
        }

        final RankingBuilder builder = new RankingBuilder();
        EvaluationSettings.ensureLoaded();
        builder.configure(minAbs.intValue(), minPerc.intValue(), rankWorst.intValue(), rankBest.intValue(),
        		EvaluationSettings.getSortOrder(AppContext.getCurrentEvaluation()), "");

        // Kept as a double so the progress fraction below avoids integer division; for example,
        // the 5th of 10 courses reports 11 + 24.5, truncated to 35.
        double l = doForVAs.size();
        if (log.isDebugEnabled())
            log.debug("doForVAs.size(): " + l); //$NON-NLS-1$

        final Iterator ie1 = doForVAs.iterator();
        int doneCount = 0;
        while (ie1.hasNext()) {
            final Course2 c = (Course2) ie1.next();
            doneCount++;
            bt.fireProgress((int) (11 + 49 * doneCount / l), s, e,
                    "Rankingdaten berechnen", "Rankingdaten berechnen");

        	// A course with parallel lecturers is scored once per person from getAllPersons; any
        	// other course is scored once for its lecturer. Each pass needs setContext, then a
        	// visit to every row, then finish.
        	if (ParallelCourseConfig.hasParallelDozents(c)) {
	            final Vector dozenten = c.getAllPersons();
	
	            for (int i=0;i<dozenten.size();i++) {
	                builder.setContext(c, (Person)dozenten.elementAt(i));
	                
	                final Vector v = builder.getLocalizedNames();
	                for (int j = 0; j < v.size(); j++) {
	                    final QuestionnaireRow row = (QuestionnaireRow) v.elementAt(j);
	                    row.accept(builder);
	                }
	                builder.finish();
	            }
	        }
        	else {
    			builder.setContext(c, c.getLecturer());

    			final Vector v = builder.getLocalizedNames();
	            for (int j = 0; j < v.size(); j++) {
	                final QuestionnaireRow row = (QuestionnaireRow) v.elementAt(j);
	                row.accept(builder);
	            }
	            builder.finish();
        	}
        }

        // build ranking
        final ArrayList l1 = builder.getSortedResults();
        compGroupSize = 0;
        minMax = new MinMax();
        int i = 0;
        Double current = null;
        // Dense ranking over the sorted results: the rank rises by one only when the score differs
        // from the previous one, so scores 4.5, 4.5 and 4.0 get ranks 1, 1 and 2.
        int rank = 1;

        l = l1.size();
        for (final Iterator ie = l1.iterator(); ie.hasNext();) {
        	final RankingResultLabel l4 = (RankingResultLabel) ie.next();
            i++;
            bt.fireProgress(60 + (int) (38 * i / l), s, e,
                    "Rankingdaten berechnen", "Rankingdaten berechnen");
            HashMap d;
            // Results are grouped by their evaluation field; lookups pass a Course2, so they find
            // an entry only when it is stored under that object.
            if ((d = (HashMap) cache.get(l4.evaluation)) == null) {
                d = new HashMap();
                cache.put(l4.evaluation, d);
            }
            Double score;
            if (current == null)
                current = score = l4.score;
            else
                score = l4.score;
            if (Double.compare(current.doubleValue(), score.doubleValue()) != 0) {
                rank++;
                current = score;
            }
            // A later result for the same key and person overwrites the earlier entry.
            d.put(l4.person, new RankEntry(l4.score, rank));
            minMax.include(l4.score);
        }
        compGroupSize = rank;
        if (log.isDebugEnabled())
            log.debug("compGroupSize: " + compGroupSize); //$NON-NLS-1$
        
        mean = builder.getAverage();
        bt.fireProgress(99, s, e, "Rankingdaten berechnen", "Rankingdaten berechnen");
    }

    /**
     * Adds every course of each event's evaluation; events without an evaluation add nothing. An
     * evaluation shared by several events is fetched once per event, and the set drops the
     * repeats.
     */
    private static void addEvalVas(List events, HashSet doForVAs) {
        final Iterator ie = events.iterator();
        while (ie.hasNext()) {
            final Course2 o = (Course2) ie.next();
            final Evaluation eval = o.getEvaluation();
            if (log.isDebugEnabled())
                log.debug("Adding all VAs for eval " + eval);
            if (eval != null) {
                doForVAs.addAll(Course2.findAll(eval));
            }
        }
    }

    /**
     * Places the score in thirds of the last ranking's range. v is its distance from the minimum
     * in percent, flipped to 100 - v unless the scale is marked invalid; below 33.3 gives 1, below
     * 66.7 gives 2, and anything else 3. With min 1, max 5 and score 2, v is 25, flipped to 75, so
     * the tier is 3. Returns -1 when no score is cached.
     */
    public final int getTier(Course2 course, Person person) {
        final Double dbl = lookupValue(course, person);
        if (dbl == null)
            return -1;
        // When all scores are equal, toPercent gives 0, so the tier is 3 after flipping and 1
        // without it.
        double v = minMax.toPercent(dbl.doubleValue());
        if (!EvaluationSettings.isScaleInvalid()) {
        	v = 100 - minMax.toPercent(dbl.doubleValue());
        }
        int result = 3;
        if (v < (double)100 / 3 * 2)
        	result = 2;
        if (v < (double)100 / 3)
        	result = 1;
        if (log.isDebugEnabled())
            log.debug(MessageFormat
                    .format(
                    		"Dist from min in percent for {0}, {1}: {2}; score: {3}; minMax: {4} third: {5}",
                    		new Object[] {
                    				course.getName(), person.getName(), Double.valueOf(v), dbl, minMax, result }));
        return result;
    }

    /**
     * Reads the two-level map, course then person; returns null when no ranking ran or either
     * level has no entry.
     */
    public final Double lookupValue(Course2 c, Person p) {
        if (cache == null || !cache.containsKey(c))
            return null;
        HashMap d;
        if ((d = (HashMap) cache.get(c)) == null || !d.containsKey(p))
            return null;
        final RankEntry e = (RankEntry) d.get(p);
        return e.value;
    }

    /** The rank of the course and person (1 is best, equal scores share a rank); null like lookupValue. */
    public final Integer lookupRankNum(Course2 c, Person p) {
        if (cache == null || !cache.containsKey(c))
            return null;
        HashMap d;
        if ((d = (HashMap) cache.get(c)) == null || !d.containsKey(p))
            return null;
        return ((RankEntry) d.get(p)).rank;
    }

    /**
     * Shows the placeholder when lookupValue finds nothing, and otherwise the value formatted by
     * Stuff.formatDouble.
     */
    public final String formatValue(Course2 c, Person p) {
        final Double dbl = lookupValue(c, p);
        if (dbl == null)
            return "__nicht vorhanden__";         //$NON-NLS-1$
        return Stuff.formatDouble(dbl
                .doubleValue());
    }

    public final String formatMean() {
        if (log.isDebugEnabled())
            log.debug("Mean: " + mean); //$NON-NLS-1$
        return Stuff.formatDouble(mean);
    }
}
