/*
 * Computes and caches exam scores for participants: per-question points, per-part and total sums,
 * pass decisions, and item statistics such as averages, variances, correlation and reliability.
 * Choice questions are scored from the participant's raw answers through a scoring record, while
 * free-text points are read from the bewertung table. Results are kept in static maps keyed by
 * participant, so callers must use clearCache, clearCacheFor or clearTotals after answers or
 * ratings change, and fillCache or recalculate to compute totals again. Points are integers with
 * 1000 per displayed point, as the conversions by 1000 in getPointsAsDouble, getCoursePoints and
 * getMinPassPoints show.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ognl.OgnlException;

import org.apache.log4j.Logger;

public class ResultCalculator {

   private static final Logger log = Logger.getLogger(ResultCalculator.class);
   
   /**
    * Database used by every query below; each prepared statement taken from it is handed back in a
    * finally block.
    */
   private static Database database = Initializer.getDbmsHolder();

   /**
    * Participant to total points, filled by getTotalPoints.
    */
   private static HashMap pointsByResult = new HashMap();
   /**
    * Participant to per-question points, filled lazily by getPoints; entries hold 0 for
    * block-flagged questions and for scorings whose evaluation failed.
    */
   private static HashMap<Course2, HashMap<Question3, Integer>> pointsByResultAndQuestion = new HashMap();
   /**
    * Participant to question to collator-sorted answer list, filled by loadAnswersByQuestion and
    * getSortedAnswers.
    */
   private static HashMap<Course2, HashMap<Question3, List>> answersByResult = new HashMap();
   /**
    * Score function to participant to the sum of transformed question points, filled by scoreWith.
    */
   private static HashMap<ScoreFunction, HashMap<Course2, Integer>> sumByScorer = new HashMap();

   /**
    * Empties all four caches and the application-level caches; nothing is recomputed until the
    * next lookup or fillCache.
    */
   public static void clearCache() {
	   log.debug("Clear cache");
      pointsByResult.clear();
      pointsByResultAndQuestion.clear();
      answersByResult.clear();
      sumByScorer.clear();
      Application.clearCaches();
   }

   /** Drops the cached totals and score-function sums; per-question points stay cached. */
   public static void clearTotals() {
      pointsByResult.clear();
      sumByScorer.clear();
   }

   /** Clears every cache and computes the totals again. */
   public static void recalculate() {
      clearCache();
      fillCache();
   }

   public static boolean hasQuestions() {
      return hasScoredQuestions();
   }

   /** The most points a participant can reach. */
   public static int getMaxPoints() {
      return getTotalScoredPoints();
   }

   /** Total points of the participant, 0 when none are known. */
   public static int getScore(Course2 r) {
      Integer points = getTotalPoints(r);
      return points == null ? 0 : points.intValue();
   }

   /**
    * Public entry with the participant first; delegates to the private overload, which turns a
    * missing rating into 0.
    */
   public static Integer getPointsOrZero(Course2 r, Question3 q) {
      return getPointsOrZero(q, r);
   }

   /**
    * Invalidates one participant's total, every score-function sum for that participant, and the
    * single question's cached points, so the next getTotalPoints recomputes this question and
    * reuses the other cached ones. The answer-list cache is left as it is.
    */
   public static void clearCacheFor(Course2 r, Question3 q) {
	   log.debug("Clear cache " + r.getId() + " " + q.getId());
      pointsByResult.remove(r);
      for (HashMap<Course2, Integer> sc : sumByScorer.values()) {
    	  for (Iterator<Map.Entry<Course2, Integer>> iter = sc.entrySet().iterator(); iter.hasNext();) {
    		  Map.Entry<Course2, Integer> entry = iter.next();
    		  if (entry.getKey().equals(r)) {
    			  iter.remove();
    		  }
    	  }
      }

      HashMap<Question3, Integer> ht = pointsByResultAndQuestion.get(r);
      if (ht != null) {
         ht.remove(q);
      }
   }

   /**
    * Warms the caches for the filtered participants only: each total is computed and cached, and
    * answer lists for the meta questions are loaded.
    */
   public static void fillCache() {
	   log.debug("Fill cache");
      List<Question3> qq = ExamPerspective.getMetaQuestions();
      for (Course2 r : Application.getFilteredParticipants()) {
            getTotalPoints(r);
            loadAnswersByQuestion(r, qq);
      }
   }

   /**
    * Returns the points of one question for one participant, computing them once and caching them
    * in pointsByResultAndQuestion until cleared. Block-flagged questions score 0, free-text
    * questions use the stored rating, and other questions are scored by a scoring record from
    * answer statistics.
    */
   public static Integer getPoints(final Course2 r, final Question3 q) {
      // A missing question scores 0 and is not cached.
      if (q == null) {
    	  return 0;
      }

      // score holen aus HashMap
      HashMap<Question3, Integer> ht = pointsByResultAndQuestion.get(r);
      // Created on first use so the result can be stored below.
      if (ht == null) {
         ht = new HashMap();
         pointsByResultAndQuestion.put(r, ht);
      }

      Integer score = ht.get(q);
      // A cached 0 is a non-null value, so flagged or failed scores are not recomputed either.
      if (score == null) {
         if (q.isBlockFlagged()) {
            score = 0;
         } else {
            if (q.isFreeText()) {
               score = getPointsOrZero(q, r);
            } else {
               Integer weight = q.getWeight();

               // Todo: Cache some of this data...
               List<String> answers = getMultipleChoiceAnswers(q, r);
               // The raw answers are turned into counts per scoring variable; each count is passed
               // as a separate argument to the scoring formula.
               HashMap ss = ScoringRecord.buildStatistics(q, answers);
               Integer a = (Integer)ss.get(ScoringVariable.A);
               Integer Cx = (Integer)ss.get(ScoringVariable.CX);
               Integer Co = (Integer)ss.get(ScoringVariable.CO);
               Integer Rx = (Integer)ss.get(ScoringVariable.RX);
               Integer Ro = (Integer)ss.get(ScoringVariable.RO);
               Integer Fx = (Integer)ss.get(ScoringVariable.FX);
               Integer Fo = (Integer)ss.get(ScoringVariable.FO);
               Integer Nx = (Integer)ss.get(ScoringVariable.NX);
               Integer No = (Integer)ss.get(ScoringVariable.NO);
               // Walks up the block tree to the nearest enclosing exam part; s stays null when
               // there is none.
               QuestionBlock s = q.getQuestionBlock();
               while (s != null && !s.isExamPart()) {
                  s = s.getParent();
               }

               boolean single = q.isMultipleSelection();
               ScoringRecord sc = null;

               // The application-wide scoring record is the default; an exam part's own record,
               // when set, replaces it.
               if (single) {
                  sc = Application.getSingleChoiceScoring();
                  if (s != null) {
                     ScoringRecord ssc = s.getOwnMultiScoring();
                     if (ssc != null) {
                        sc = ssc;
                     }
                  }
               } else {
                  sc = Application.getMultipleChoiceScoring();
                  if (s != null) {
                     ScoringRecord ssc = s.getOwnSingleScoring();
                     if (ssc != null) {
                        sc = ssc;
                     }
                  }
               }

               // An evaluation failure of the scoring expression yields 0 and is logged; that 0 is
               // still cached below.
               try {
                  score = sc.calculateScore(weight, a, Cx, Co, Rx, Ro, Fx,
                        Fo, Nx, No);
               } catch (OgnlException ex) {
                  score = Integer.valueOf(0);
                  log.error("Could not calculate points.", ex);

               }
            }
         }

         ht.put(q, score);
      }

      return score;
   }

   /**
    * A participant passes only when every non-meta exam part directly under the top block reaches
    * its configured minimum, and then either the total reaches the theme's pass mark or the
    * participant's grading schema equals the active one.
    */
   public static boolean isPassed(Course2 r) {
      QuestionCatalog2 rules = Application.getQuestionCatalog();
      QuestionBlock gs = rules.getTopBlock();

      boolean ok = true;
      for (ChildElement el : gs.items.getElements()) {
         QuestionBlock child = el.questionBlock;

         if (child.isMetaQuestions()) {
            continue;
         }

         if (child != null && child.isExamPart()
               && !child.isMetaQuestions()) {
            Integer min_points = getMinPassPoints(child);
            if (min_points != null) {
               int p = getPointsForGroup(r, child);
               // One failed part is enough, so the loop stops at the first.
               if (p < min_points) {
                  ok = false;
                  break;
               }
            }
         }
      }

      if (ok) {
         // Reaching the global pass mark decides the case without looking at grading schemas.
         if (getTotalPoints(r) >= Theme.getMinPassPoints()) {
            return true;
         }

         GradingSchema prof = Application.getActiveGradingSchema();
         // Without an active grading schema a participant below the pass mark fails.
         if (prof == null) {
            return false;
         }
         GradingSchema gradingSchema = rules.getGradingSchema(r);
         if (gradingSchema.equals(prof)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Parses the part's minimum-pass setting, using only the text before the first colon. A value
    * ending in % is a share of the part's maximum, for example "50%" with sumPoints 20000 gives
    * 10000; otherwise the number is scaled by 1000, so "12.5" gives 12500. Missing, empty or
    * unparsable settings return null, meaning no minimum.
    */
   private static Integer getMinPassPoints(QuestionBlock child) {
      final String psStr = child.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS);
      if (psStr == null) {
         return null;
      }

      String[] strs = psStr.split(":", 2);
      String zzStr = strs[0];
      if (Stuff.isEmpty(zzStr)) {
         return null;
      }

      try {
         Integer result;
         if (zzStr.endsWith("%")) {
            double p = Double.parseDouble(zzStr.substring(0, zzStr
                  .length() - 1));
            int totalPunkte = sumPoints(child);
            // The cast drops the fraction: 7% of 1050 is 73.5 and yields 73.
            result = (int) (totalPunkte * p / 100.0);
         } else {
            // math safe?
            double p = Double.parseDouble(zzStr);
            result = (int) (p * 1000.0);
         }
         return result;
      } catch (NumberFormatException ex) {
         return null;
      }
   }
   
   /**
    * Returns true if an absolute minimum score is defined for this part and it
    * is higher than the total points of the part.
    */
   public static boolean exceedsMinPassPoints(QuestionBlock child) {
      final String psStr = child.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS);
      if (psStr == null) {
         return false;
      }

      String[] strs = psStr.split(":", 2);
      String zzStr = strs[0];
      if (Stuff.isEmpty(zzStr)) {
         return false;
      }

      try {
         Integer result;
         if (zzStr.endsWith("%")) {
        	 // Currently not supported
        	 return false;
         } else {
            // math safe?
            double p = Double.parseDouble(zzStr);
            // Same scaling as getMinPassPoints: "25" becomes 25000 and is compared with the part's
            // maximum from sumPoints.
            result = (int) (p * 1000.0);
            if (result > sumPoints(child)) {
            	return true;
            }
         }
      } catch (NumberFormatException ex) {
    	  return false;
      }
      
      return false;
   }
   

   /**
    * Sums a participant's points in a block recursively: nested blocks first, then the block's own
    * questions. Free-text questions read their rating from the database on every call,
    * choice-based ones go through the cached getPoints, and other question types add nothing. Null
    * arguments and meta-question blocks give 0.
    */
   public static Integer getPointsForGroup(final Course2 r,
         final QuestionBlock group) {
      if (r == null || group == null) {
         return 0;
      }

      if (group.isMetaQuestions()) {
         return 0;
      }

      int result = 0;
     
      for (ChildElement el : group.items.getElements()) {
         if (el.questionBlock == null) {
         } else {
            result += getPointsForGroup(r, el.questionBlock);
         }
      }

      for (ChildElement el : group.items.getElements()) {
         if (el.questionBlock != null) {
         } else {
            Question3 question = el.question;
            if (question.isFreeText()) {
               result += getPointsOrZero(question, r);
            } else if (question.getType().isChoiceBased()) {
               result += getPoints(r, el.question);
            }
         }
      }

      // The block's exam-part minimum acts as a floor: with minimum 5000 and 3200 earned, 5000 is
      // returned.
      Integer minPoints = group.getExamPartMinPoints();
      if (minPoints != null && minPoints > result) {
         return minPoints;
      }

      return result;
   }

   /**
    * Without a score function the plain cached total is returned. Otherwise each available
    * question's points are mapped through the function and summed, and the sum is cached per
    * function and participant; a function that halves points turns 2000 and 1000 into 1000 + 500 =
    * 1500.
    */
   public static Integer scoreWith(Course2 r, ScoreFunction sf) {
      Integer points = getTotalPoints(r);

      if (sf == null) {
         return points;
      }

      HashMap<Course2, Integer> ht = sumByScorer.get(sf);
      if (ht == null) {
         ht = new HashMap();
         sumByScorer.put(sf, ht);
      }

      points = ht.get(r);

      if (points != null) {
         return points;
      }

      points = 0;
      List<Question3> qq = ExamPerspective.getAvailableQuestions();
      for (Iterator<Question3> iter = qq.iterator(); iter.hasNext();) {
         Question3 q = iter.next();

         int sp = getPoints(r, q);
         int np = sf.scorePoints(sp);
         points += np;
      }

      // Stored so later calls return early; clearCacheFor and clearTotals drop these sums.
      ht.put(r, points);

      return points;
   }

   /**
    * Reads the rating stored for a free-text question and participant, and throws
    * IllegalArgumentException for other question types.
    */
   public static Integer getFreeTextPoints(Question3 q, Course2 r) {
      if (!q.isFreeText()) {
         throw new IllegalArgumentException(
               "Question must be free text question");
      }

      AnswerStatistics.updateBewertungTable(null);

      Integer points = null;
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT antwort as points FROM bewertung WHERE veranstaltungid=? AND klickfrageid=?");

         ps.setInt(1, r.getId().intValue());
         ps.setInt(2, q.getId().intValue());

         ResultSetWrapper rs = ps.executeQuery();

         // No rating row means no points are known; getPointsOrZero turns this null into 0.
         if (!rs.next()) {
            return null;
         }

         points = rs.getIntegerByName("points");
      } finally {
         database.returnPreparedStatement(ps);
      }

      return points;
   }

   private static Integer getPointsOrZero(Question3 q, Course2 r) {
      Integer points = getFreeTextPoints(q, r);
      if (points == null) {
         return 0;
      }
      return points.intValue();
   }

   /**
    * Only MCHOICE questions are accepted. Answers are the rawdata rows for this question and the
    * participant's lecturer person id whose ids appear in rawdatavl for this participant; the list
    * may be empty.
    */
   public static List getMultipleChoiceAnswers(Question3 q, Course2 r) {
      if (q.getType() != QuestionType3.MCHOICE) {
         throw new IllegalArgumentException(q.getType() + " ist not supported here");
      }

      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT antwort FROM rawdata r, rawdatavl rv WHERE rv.veranstaltungid = ? AND r.personid=? AND r.frageid = ? AND r.id = rv.id");

         ps.setInt(1, r.getId().intValue());
         ps.setInt(2, r.getLecturer().getPersonId().intValue());
         ps.setInt(3, q.getId().intValue());

         ResultSetWrapper rs = ps.executeQuery();
         List answers = new Vector(3);
         while (rs.next()) {
            answers.add(rs.getString(1));
         }

         return answers;
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Totals are summed over the sections returned by getSections(false) and cached; a participant
    * with no points still caches 0.
    */
   public static Integer getTotalPoints(Course2 r) {
      Integer points = (Integer)pointsByResult.get(r);
      if (points == null) {
         List gg = ExamPerspective.getSections(false);
         points = 0;
         for (Iterator iter = gg.iterator(); iter.hasNext();) {
            QuestionBlock child = (QuestionBlock)iter.next();
            points += getPointsForGroup(r, child);
         }
         pointsByResult.put(r, points);
      }

      return points;
   }

   /**
    * Averages over all participants, not the filtered list; an empty list gives 0.0 instead of
    * dividing by zero.
    */
   public static Double getAveragePoints() {
      int points = 0, c = 0;

      for (Course2 r : Application.getParticipants()) {
         points += getTotalPoints(r);
         c++;
      }

      if (c == 0) {
         return 0.0;
      }

      return (double)points / (double)c;
   }

   /**
    * A missing question or weight counts as 0 points.
    */
   private static int getQuestionPoints(Question3 q) {
      if (q == null || q.getWeight() == null) {
         return 0;
      }

      return q.getWeight();
   }

   /**
    * Maximum reachable points of a block: nested blocks plus the weights of its own questions,
    * with null and meta blocks giving 0. Unlike getPointsForGroup no minimum floor is applied.
    */
   public static int sumPoints(QuestionBlock group) {
      if (group == null) {
         return 0;
      }

      if (group.isMetaQuestions()) {
         return 0;
      }

      int result = 0;

      for (ChildElement el : group.items.getElements()) {
         if (el.questionBlock == null) {
         } else {
            result += sumPoints(el.questionBlock);
         }
      }

      for (ChildElement el : group.items.getElements()) {
         if (el.questionBlock != null) {
         } else {
            result += getQuestionPoints(el.question);
         }
      }

      return result;
   }

   /**
    * Converts to displayed points, so 12500 becomes 12.5.
    */
   public static double getPointsAsDouble(QuestionBlock g) {
      double d = sumPoints(g);
      return d / 1000;
   }

   /**
    * Caps the stored answers of the question; the database is modified only
    * where an answer exceeds the given limit.
    */
   public static void capAnswers(Question3 q, int limit) {
      PreparedStatementWrapper ps1 = null;
      PreparedStatementWrapper ps2 = null;
      try {
         // Answers are compared as integers after CAST, so raw answers and ratings above the limit
         // are both set to the limit; limit 3 turns a stored 5 into 3 and leaves 2 alone.
         ps1 = database.getPreparedStatement("UPDATE rawdata SET antwort=? WHERE frageid=? AND CAST(antwort AS INTEGER)>?");
         ps1.setInt(1, limit);
         ps1.setInt(2, q.data.id.intValue());
         ps1.setInt(3, limit);

         ps1.executeUpdate();

         ps2 = database.getPreparedStatement("UPDATE bewertung SET antwort=? WHERE klickfrageid=? AND CAST(antwort AS INTEGER)>?");
         ps2.setInt(1, limit);
         ps2.setInt(2, q.data.id.intValue());
         ps2.setInt(3, limit);

         ps2.executeUpdate();
      } finally {
         database.returnPreparedStatement(ps1);
         database.returnPreparedStatement(ps2);
      }
   }

   /**
    * Fills up to the given number of participants with generated results.
    */
   public static void fillManualResults(int numberOfSet) {
      // Existing filtered participants are used first, then new ones are created until numberOfSet
      // is reached: with 3 participants and numberOfSet 5, the first loop visits indices 0 to 2
      // and the second creates 2.
      List l = Application.getFilteredParticipants();

      // fill with actual saved records
      for (int i = 0; i < l.size() && i < numberOfSet; i++) {
         Course2 record = (Course2)l.get(i);

         // Only participants without any evaluation get generated answers, and a scan is added
         // only when those answers yielded points and no scan file exists yet.
         if (record.countFor(EvaluationSource.ALL) == 0) {
            int points = TestDataGenerator.evaluateCourse(record, 1, true, true, null);

            if (points > 0) {
               if (record.scanFiles.count() == 0) {
                  record.addScan(points, 1, "manually created result", new Date(), null, null);
                  record.dispose();
                  record.scanFiles.save();
               }
            }
         }
      }

      // create further participants with generated answers
      for (int i = l.size(); i < numberOfSet; i++) {
         Course2 record = KlausMain.createPermutation(RandomNames.randomFirstName(), RandomNames.randomLastName(),
               String.valueOf(RandomStrings2.randomNumber(100, 1000)), RandomStrings2.randomLetters(5, 8), new String[0]);
         int points = TestDataGenerator.evaluateCourse(record, 1, true, true, null);

         if (points > 0) {
            if (record.scanFiles.count() == 0) {
               record.addScan(points, 1, "manually created result", new Date(), null, null);
               record.dispose();
               record.scanFiles.save();
            }
         }
      }
   }

   /**
    * True as soon as one question that is not block-flagged has type MCHOICE or FREETEXT.
    */
   public static boolean hasScoredQuestions() {
      QuestionCatalog2 root = Application.getQuestionCatalog();
      int qc = root.getQuestionCount();
      for (int i = 0; i < qc; i++) {
         Question3 q = root.getQuestion(i);
         if (q.isBlockFlagged()) {
            continue;
         }

         if (q.getType() != QuestionType3.MCHOICE
               && q.getType() != QuestionType3.FREETEXT) {
            continue;
         }

         return true;
      }
      return false;
   }

   /**
    * Sums the weights of the same questions that hasScoredQuestions accepts, with 1000 per
    * displayed point.
    */
   public static int getTotalScoredPoints() {
      QuestionCatalog2 root = Application.getQuestionCatalog();
      int qc = root.getQuestionCount();

      int sp = 0;
      for (int i = 0; i < qc; i++) {
         Question3 q = root.getQuestion(i);
         if (q.isBlockFlagged()) {
            continue;
         }

         if (q.getType() != QuestionType3.MCHOICE
               && q.getType() != QuestionType3.FREETEXT) {
            continue;
         }

         int p = q.getWeight();
         sp += p;
      }

      return sp;
   }

   /**
    * 
    * @param group
    *           may be null
    */
   public static double getCoursePoints(AbstractQuestionBlock group) {
      // With no group, falls back to the scored points of the whole catalog, scaled to displayed
      // points.
      if (group == null) {
         return getTotalScoredPoints() / 1000.0;
      }

      int points = 0;
      for (Question2 q : (List<Question2>) group.getQuestions()) {
         if (q.parent != null) {
            AbstractQuestionBlock p = q.parent;
            if (p.isExamPart()) {
               ExamPart zz = p.asExamPart();
               // Questions inside meta-question exam parts are skipped.
               if (zz.metaQuestion) {
                  continue;
               }
            }
         }

         if (q.isMultipleChoice() || q.isFreeText()) {
            points += q.sortOrder;
         }
      }

      return points / 1000.0;
   }

   /**
    * Checks the grade keys against the catalog's point interval and returns {minimum points,
    * maximum points, number of repeated point values, number of keys not aligned to the interval}.
    * With no keys the first two stay Integer.MAX_VALUE and Integer.MIN_VALUE.
    */
   public static int[] getPointStatistics() {
      QuestionCatalog2 root = Application.getQuestionCatalog();

      int minPoints = Integer.MAX_VALUE;
      int maxPoints = Integer.MIN_VALUE;

      int minimumPs = Application.getQuestionCatalog().getPointsInterval().durationMs;

      HashSet ht = new HashSet();
      int gd = 0;
      int zz = 0;
      int groupCount = root.blocks.size();
      for (int i = 0; i < groupCount; i++) {
         GradeKey g = root.getEntry(i);
         int p = g.getPoints();

         maxPoints = Math.max(maxPoints, p);
         minPoints = Math.min(minPoints, p);

         // Each repeat of a value already seen counts once, so points 10, 10, 10 give 2.
         if (ht.contains(p)) {
            gd++;
         } else {
            ht.add(p);
         }

         // Every key except the last is tested one above its value: with interval 500, a key of
         // 999 is tested as 1000 and counts as aligned.
         if (i != groupCount - 1) {
            p++;
         }

         if (p % minimumPs != 0) {
            zz++;
         }
      }

      return new int[] { minPoints, maxPoints, gd, zz };
   }

   /**
    * Mean points of the question over all participants divided by its weight, so weight 2000 and
    * mean 1500 give 0.75; no participants give 0.0.
    */
   public static double getAverageForQuestion(Question3 q) {
      double points = q.getWeight();
      double ed = 0.0;

      int uc = 0;
      for (Course2 r : Application.getParticipants()) {
         uc++;
         ed += getPoints(r, q);
      }

      if (uc == 0) {
         return 0.0;
      }

      ed = ed / uc;

      return ed / points;
   }

   /**
    * Pearson correlation between the question's points and each participant's total without that
    * question, so the item is not correlated with itself; fewer than two participants give 0.0.
    */
   public static double getCorrelation(Question3 question) {
      List rr = Application.getParticipants();

      if (rr.size() < 2) {
         return 0.0;
      }

      double[] xq = new double[rr.size()];
      double[] xt = new double[rr.size()];

      int i = 0;
      for (Iterator iter = rr.iterator(); iter.hasNext(); i++) {
         Course2 r = (Course2)iter.next();

         xq[i] = getPoints(r, question);
         xt[i] = getTotalPoints(r) - xq[i];
      }

      if (xq.length != xt.length) {
         throw new IllegalArgumentException(
               "Parameters must be not null and match in length");
      }

      int count = xq.length;

      if (count < 2) {
         return 0.0;
      }

      double xmean = 0.0, ymean = 0.0;

      for (int j = 0; j < count; j++) {
         xmean += xq[j]; // Sum up x's
         ymean += xt[j]; // Sum up y's
      }

      xmean = xmean / count; // Xmean is the mean of the x values
      ymean = ymean / count; // Ymean is the mean of the y values

      double xv = 0.0, yv = 0.0, xy = 0.0;

      for (int j = 0; j < count; j++) {
         xv += (xq[j] - xmean) * (xq[j] - xmean); // Sum of (Xi-Xmean)^2
         yv += (xt[j] - ymean) * (xt[j] - ymean); // Sum of (Yi-Ymean)^2
         xy += (xq[j] - xmean) * (xt[j] - ymean);
      }

      return xy * Math.pow(xv * yv, -0.5); // returns Sxy/SQRT(Sxx*Syy)
   }

   /**
    * Cronbach's alpha, k / (k - 1) * (1 - sum of item variances / total variance), where NaN item
    * variances are left out of both the sum and k. With 4 items summing to 2.0 and total variance
    * 5.0 the result is 4/3 * 0.6 = 0.8. Fewer than two usable items give 0.0.
    */
   public static double getReliability(double totalVariance, double[] itemVariances) {
      if (itemVariances == null || itemVariances.length < 2) {
         return 0.0;
      }

      int q = itemVariances.length;
      double sum = 0;
      int skipped = 0;

      for (int i = 0; i < q; i++) {
         double value = itemVariances[i];

         if (Double.isNaN(value)) {
            skipped++;
         } else {
            sum += value;
         }
      }

      q = q - skipped;

      if (q < 2) {
         return 0.0;
      }

      return (q / ((double)q - 1)) * (1 - sum / totalVariance);
   }

   /**
    * Counts rawdata rows of the question whose answer text equals ans exactly.
    */
   public static int countAnswers(Question3 question, String ans) {
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT count(antwort) FROM rawdata WHERE frageid=? AND antwort=?");
         ps.setInt(1, question.getId().intValue());
         ps.setString(2, ans);

         ResultSetWrapper rs = ps.executeQuery();

         if (!rs.next()) {
            return 0;
         }

         return rs.getInt(1);
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Counts the question's rawdata rows with a non-null answer.
    */
   public static int countAllAnswers(Question3 question) {
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT count(antwort) FROM rawdata WHERE frageid=?");
         ps.setInt(1, question.getId().intValue());

         ResultSetWrapper rs = ps.executeQuery();

         if (!rs.next()) {
            return 0;
         }

         return rs.getInt(1);
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Largest answer of the question read as an integer; null when no row comes back.
    */
   public static Integer getMaxAnswer(Question3 question) {
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT MAX(CAST(antwort AS INTEGER)) AS mp FROM rawdata WHERE frageid=?");
         ps.setInt(1, question.data.id.intValue());

         ResultSetWrapper rs = ps.executeQuery();

         if (!rs.next()) {
            return null;
         }

         Integer maxAnswer = rs.getIntegerByName("mp");

         return maxAnswer;
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Sample variance of participants' totals around getAveragePoints, dividing by n - 1 through
    * getStandardDeviation; an empty list or a single participant gives 0.
    */
   public static double getTotalVariance() {
      double avg = getAveragePoints();
      List l = Application.getParticipants();
      double[] points;

      if (l.isEmpty()) {
         return 0;
      } else {
         points = new double[l.size()];

         for (int i = 0; i < points.length; i++) {
            points[i] = getTotalPoints((Course2)l.get(i));
         }

         double sd = getStandardDeviation(avg, points);

         return sd * sd;
      }
   }

   /**
    * Sample variance of each available question's points over all participants, in question order,
    * as input for getReliability; null when there are no questions or no participants.
    */
   public static double[] getItemVariances() {
      List questions = ExamPerspective.getAvailableQuestions();

      if (questions.isEmpty()) {
         return null;
      }

      List l = Application.getParticipants();

      if (l.isEmpty()) {
         return null;
      }

      double[] result = new double[questions.size()];

      for (int q = 0; q < questions.size(); q++) {
         Question3 question = (Question3)questions.get(q);
         double avg = 0;
         int c = 0, sum = 0;

         for (Iterator iter = Application.getParticipants().iterator(); iter.hasNext();) {
            Course2 r = (Course2)iter.next();
            sum += getPoints(r, question);
            c++;
         }

         // A negative sum is treated like no data and the mean falls back to 0.
         if (c != 0 && sum >= 0) {
            avg = (double)sum / (double)c;
         } else {
            avg = 0.0;
         }

         double[] points = new double[l.size()];

         for (int i = 0; i < points.length; i++) {
            points[i] = getPoints((Course2)l.get(i), question);
         }

         double sd = getStandardDeviation(avg, points);

         result[q] = sd * sd;
      }

      return result;
   }

   /**
    * Sample standard deviation around the given mean, dividing by count - 1; points 1 and 3 with
    * mean 2 give sqrt(2 / 1), about 1.41. Fewer than two values give 0.
    */
   private static double getStandardDeviation(double avg, double[] points) {
      int count = points.length;

      if (count < 2) {
         return 0;
      }

      double variance = 0;

      for (double d : points) {
         double dxm = d - avg;
         variance += dxm * dxm;
      }

      double stdDeviation = Math.sqrt(variance / (count - 1));

      return stdDeviation;
   }

   /**
    * Loads one participant's rated answers (rows with anzahl>0) for many questions in a single
    * query and replaces that participant's answer cache. Rows arrive ordered by question id; each
    * time the id changes, the collected answers are sorted with the locale collator and cached
    * under the previous question. The list being built when rows run out, the answers of the
    * highest question id, is returned.
    */
   private static List loadAnswersByQuestion(Course2 r, List questions) {
      if (questions.isEmpty()) {
         return Collections.EMPTY_LIST;
      }

      HashMap<Question3, List> ansCache = answersByResult.get(r);

      if (ansCache == null) {
         ansCache = new HashMap();
         answersByResult.put(r, ansCache);
      } else {
         ansCache.clear();
      }

      PreparedStatementWrapper ps = null;
      try {
         StringBuilder sql = new StringBuilder("SELECT klickfrageid, antwort FROM bewertung WHERE veranstaltungid=? AND klickfrageid IN (");
         // One placeholder per question; the trailing comma is cut, so 3 questions give "?,?,?".
         for (int i = 0; i < questions.size(); i++) {
            sql.append("?").append(",");
         }
         sql.setLength(sql.length() - 1);
         sql.append(") AND anzahl>0 ORDER BY klickfrageid");

         ps = database.getPreparedStatement(sql.toString());

         // Placeholder 1 is the participant; question ids follow from 2 in list order.
         ps.setInt(1, r.getId().intValue());
         int j = 2;
         for (Iterator iter = questions.iterator(); iter.hasNext();) {
            Question3 q = (Question3)iter.next();
            ps.setInt(j++, q.getId().intValue());
         }
         ResultSetWrapper rs = ps.executeQuery();

         List ss = new ArrayList();
         Integer current = null;
         while (rs.next()) {
            int qid = rs.getInt(1);
            if (current == null) {
               current = qid;
            } else if (current.intValue() != qid) {
               Collections.sort(ss, Messages.getCollator());
               ansCache.put(Question3.findById(current), ss);
               ss = new ArrayList();
               current = qid;
            }
            ss.add(rs.getString(2));
         }

         return ss;
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Cached lookup of one participant's answers to one question; when missing, rows with anzahl>0
    * are queried, sorted with the locale collator and stored. An empty list is cached too and
    * returned on later calls.
    */
   private static List getSortedAnswers(Course2 r, Question3 question) {
      HashMap<Question3, List> ansCache = answersByResult.get(r);

      List l;
      if (ansCache != null) {
         l = ansCache.get(question);
         if (l != null) {
            return l;
         }
      } else {
         ansCache = new HashMap();
         answersByResult.put(r, ansCache);
      }

      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT antwort FROM bewertung WHERE veranstaltungid=? AND klickfrageid=? AND anzahl>0");

         ps.setInt(1, r.getId().intValue());
         ps.setInt(2, question.getId().intValue());

         ResultSetWrapper rs = ps.executeQuery();

         List ss = new ArrayList();
         while (rs.next()) {
            ss.add(rs.getString(1));
         }

         Collections.sort(ss, Messages.getCollator());

         ansCache.put(question, ss);

         return ss;
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Returns the sorted answers of the question as a string.
    */
   public static String getAnswersText(Course2 r, Question3 question) {
      List ss = getSortedAnswers(r, question);
      return Stuff.formatList(ss, 0, "{0}", "; ", "; ", false);
   }

   /**
    * Maps each type-1 question to the comments left on it by participants that have no bewertung
    * row for that question; questions without such comments are absent from the map.
    */
   public static Map getCommentsByQuestion() {
      Map comments = new HashMap();
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT f.id, k.id from kommentar k, frage f WHERE f.typ=1 AND k.frageid=f.id AND k.veranstaltungid not in (select veranstaltungid from bewertung WHERE klickfrageid=f.id)");
         ResultSetWrapper rs = ps.executeQuery();
         while (rs.next()) {
            int qid = rs.getInt(1);
            int cid = rs.getInt(2);

            Question3 question = Question3.findById((Integer)qid);

            // A list is created on a question's first comment and appended in result order.
            if (!comments.containsKey(question)) {
               comments.put(question, new LinkedList());
            }

            Comment c = Comment.getById(cid);
            LinkedList ll = (LinkedList)comments.get(question);
            ll.add(c);
         }
      } finally {
         database.returnPreparedStatement(ps);
      }
      return comments;
   }

   /**
    * Counts comment rows joined to type-1 questions, without the bewertung filter of
    * getCommentsByQuestion; 0 when no row comes back.
    */
   public static int countComments() {
      Map comments = new HashMap();
      PreparedStatementWrapper ps = null;
      try {
         ps = database.getPreparedStatement("SELECT count(f.id, k.id) from kommentar k, frage f WHERE f.typ=1 AND k.frageid=f.id");
         ResultSetWrapper rs = ps.executeQuery();
         if (!rs.next()) {
            return 0;
         }

         int count = rs.getInt(1);

         return count;
      } finally {
         database.returnPreparedStatement(ps);
      }
   }

   /**
    * Participants without any answers get 0; otherwise the cached total is converted to seconds by
    * PointsInterval and mapped to a grade by GradeScale.
    */
   public static int getRoundedPoints(Course2 r) {
      if (!r.hasAnyAnswers()) {
         return 0;
      }

      Integer points = getTotalPoints(r);
      double seconds = PointsInterval.toSeconds(points);

      return GradeScale.getGrade(seconds);
   }

}
