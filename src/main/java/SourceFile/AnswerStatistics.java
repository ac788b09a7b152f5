/*
 * Reads answer counts from the aggregated bewertung table for one course, person and question, or
 * across a wider set of courses such as an evaluation, subject, course type, category, free field
 * or every course, and returns them as counts that line up with a list of answers the caller
 * supplies. Before most reads, ensureUpdated moves unprocessed rawdata rows into bewertung through
 * updateBewertungTable. Each instance remembers which evaluations it has already updated, and
 * clearCache resets that memory. The static edit methods replace, delete or add one lecturer's
 * answer to a question inside a transaction, changing both bewertung and rawdata. The
 * wrapper-based queries borrow a prepared statement from the shared database holder and return it
 * in a finally block.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class AnswerStatistics {
	private static final Logger logger = Logger.getLogger(AnswerStatistics.class);
	/**
	 * Shared by every instance and by the static methods, and fetched once when the class loads.
	 */
	private static Database database = Initializer.getDbmsHolder();

	/**
	 * Evaluations whose raw data this instance has already moved into bewertung. A null entry is
	 * added by ensureUpdated(null) after a run over all evaluations. Membership uses Evaluation's
	 * equals and hashCode.
	 */
	private Set updatedEvaluations;

	public AnswerStatistics() {
		updatedEvaluations = new HashSet();
	}
	/**
	 * Adds up the per-course sums for the question over the list's detail items. For example,
	 * courses whose sums are 3 and 4 give 7. Each course's evaluation is updated before its sum is
	 * read.
	 */
	public final int countAnswers( CourseList courses, Question3 question) {
		int count = 0;
		for(Iterator it = courses.getDetailItems().iterator();it.hasNext();){
			Course2 course = (Course2)it.next();
			count += sumAnswerCount(course, question);
		}
		return count;
	}

	private int sumAnswerCount(Course2 course, Question3 question) {
		ensureUpdated(course.getEvaluation());
		PreparedStatementWrapper pstmt = null;
		try {
			// An aggregate query with no GROUP BY returns one row even when no rows match, so the
			// 0 fallback below covers only a result with no row at all.
			pstmt = database.getPreparedStatement ("SELECT SUM(anzahl) FROM bewertung WHERE veranstaltungid=? AND klickfrageid=?");
			pstmt.setInt(1,course.getId().intValue());
			pstmt.setInt(2,question.getId().intValue());
			ResultSetWrapper rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
			return 0;
		} finally {
			database.returnPreparedStatement (pstmt);
		}
	}

	/**
	 * Returns each distinct answer given for this question in this course, one entry per group.
	 * GROUP BY does not fix an order, so the list follows whatever order the database returns.
	 */
	public final List listAnswers(Course2 course, Question3 question) {

		ensureUpdated(course.getEvaluation());

		List answers = new ArrayList();

		PreparedStatementWrapper pstmt = null;
		try {


			pstmt = database.getPreparedStatement ("SELECT COUNT(antwort) AS anzahl,antwort FROM bewertung WHERE klickfrageid=? and veranstaltungid=? group by antwort");
			pstmt.setInt(1,question.getId().intValue());
			pstmt.setInt(2,course.getId().intValue());
			ResultSetWrapper rs = pstmt.executeQuery();
			while (rs.next()) {
				String antwort = rs.getStringByName("antwort");
					answers.add(antwort);
			}

			return answers;
		} finally {
			database.returnPreparedStatement (pstmt);
		}


	}


	/**
	 * Counts one person's answers in one course. The result holds one Integer for each entry of
	 * answers, in the same order, and answers that are not in the list are dropped by readCounts.
	 */
	public final Vector loadPersonAnswers(Course2 course, Person person,
			List answers, Question3 question) {

		ensureUpdated(course.getEvaluation());

		PreparedStatementWrapper pstmt = null;
		try {

			pstmt = database
					.getPreparedStatement("SELECT antwort,anzahl FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=?");
			pstmt.setInt(1, course.getId().intValue());
			pstmt.setInt(2, person.getId().intValue());
			pstmt.setInt(3, question.getId().intValue());
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);


		} finally {
			database.returnPreparedStatement(pstmt);
		}

	}

	// Aggregates pending raw data once per evaluation; a null entry means everything has been aggregated.
	void ensureUpdated(Evaluation evaluation) {
		// The checks short-circuit, so updateBewertungTable runs only when neither this evaluation
		// nor the all-evaluations marker is cached. The evaluation is cached only if the update
		// returns true, so a run that failed with an SQLException is tried again on the next call.
		if(!updatedEvaluations.contains(evaluation)&&!updatedEvaluations.contains(null)&&updateBewertungTable(evaluation)){
			this.updatedEvaluations.add(evaluation);
		}
	}

	/**
	 * Picks the set of courses that a course's answers are compared against. Most branches pass
	 * excludeCourse, so that course's own rows can be left out. The CUSTOM modes ask the mode's
	 * profile for the counts and pass none of these arguments.
	 */
	public final Vector loadScopedAnswers(Course2 course, Question3 question, List answers,
			EvalMode scope, Course2 excludeCourse) {
		Vector ret;
		if (scope == EvalMode.EVAL) {
			ret = loadEvaluationAnswers(course.getEvaluation(), answers, question, excludeCourse);
		} else if (scope == EvalMode.FACH) {
			ret = loadSubjectAnswers(course.getEvaluation().getSubject(), answers, question, excludeCourse);
		} else if (scope == EvalMode.UNIVERSITY) {
			ret = loadUniversityAnswers(answers, question, excludeCourse);
		} else if (scope == EvalMode.TYPE) {
			ret = loadTypeAnswers(course.getCourseType(), answers, question, excludeCourse);
		} else if (scope == EvalMode.CATEGORY) {
			ret = loadCategoryAnswers(course.getCategory(),answers,question,excludeCourse);
		} else if (scope == EvalMode.FREE1) {
			ret = loadFreeAnswers(course.getEvaluation(), answers, question, 1,
					course.getFreeField(1),excludeCourse);
		} else if (scope == EvalMode.FREE2) {
			ret = loadFreeAnswers(course.getEvaluation(), answers, question, 2,
					course.getFreeField(2),excludeCourse);
		} else if (scope == EvalMode.FREE3) {
			ret = loadFreeAnswers(course.getEvaluation(), answers, question, 3,
					course.getFreeField(3),excludeCourse);
		} else if (scope == EvalMode.CUSTOM1 || scope == EvalMode.CUSTOM2 || scope == EvalMode.CUSTOM3){
			ret = scope.customProfile.loadCounts();
		} else if (scope == EvalMode.NONE || scope==EvalMode.OTHER_EVAL) {
			ret = new Vector();
			// One zero for each answer keeps the result aligned with answers; for example, three
			// answers give [0, 0, 0].
			for(Iterator ait = answers.iterator();ait.hasNext();){
				ret.add(Integer.valueOf(0));
				ait.next();
			}
		} else {
			throw new IllegalArgumentException("Unknown scope:" + scope.getLabel());
		}
		return ret;
	}


	/**
	 * Because this method is static, it cannot use the instance cache, so it runs
	 * updateBewertungTable on every call. freeCount picks which free column of veranstaltung is
	 * compared with freeValue.
	 */
	public static  Vector loadFreeAnswers(Evaluation evaluation, List answers, Question3 q, int freeCount, String freeValue,Course2 excludeCourse) {
		updateBewertungTable(evaluation);


		PreparedStatementWrapper pstmt = null;
		try {
			// The column name is written into the SQL text because placeholders can bind only
			// values, not identifiers. For example, freeCount 2 gives veranstaltung.free2.
			String sql = "SELECT antwort, anzahl FROM bewertung, veranstaltung"
					+ " WHERE veranstaltung.free" + freeCount + "=? "
					+ "AND veranstaltung.evalid=?"
					+ " AND veranstaltungid=veranstaltung.id AND klickfrageid=?";
			// Here the fourth placeholder is added only when a course is given. The other loaders
			// always bind -1 instead.
			if(excludeCourse!=null){
				sql = sql + " AND veranstaltung.id!=?";
			}
			pstmt = database.getPreparedStatement(sql);
			pstmt.setString(1, freeValue);
			pstmt.setInt(2, evaluation.getId().intValue());
			pstmt.setInt(3, q.getId().intValue());
			if(excludeCourse!=null){
				pstmt.setInt(4, excludeCourse.getId().intValue());
			}
			ResultSetWrapper rs = pstmt.executeQuery();

			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}

	/**
	 * Adds each row's anzahl at the index where its antwort appears in answers. For example,
	 * answers ["1","2","3"] with rows ("2",4), ("2",1) and ("5",7) give [0,5,0]. indexOf finds the
	 * first match, so a duplicated answer collects its counts only at its first position.
	 */
	private static Vector readCounts(List answers, ResultSetWrapper rs) {
		int[] counts = newCounts(answers);
		while (rs.next()) {
			String antwort = rs.getStringByName("antwort");
			int count = rs.getIntByName("anzahl");
			int index = answers.indexOf(antwort);
			if (index != -1) {
				counts[index] += count;
			}
		}
		return toVector(counts);

	}
	private static Vector toVector(int[] counts) {
		Vector vcounts = new Vector();
		for(int i : counts){
			vcounts.add(Integer.valueOf(i));
		}
		return vcounts;
	}
	/**
	 * The array length equals answers.size(), so an empty list gives an empty result. Java already
	 * sets new int arrays to zero, and the fill repeats that.
	 */
	private static int[] newCounts(List answers) {
		int[] counts = new int[answers.size()];
		Arrays.fill(counts,0);
		return counts;
	}
	/**
	 * Counts answers to the question in every course. With no excluded course, -1 is bound, which
	 * leaves out nothing as long as no course id is -1.
	 */
	public final Vector loadUniversityAnswers(List answers, Question3 question, Course2 excludeCourse) {

		// Passing null updates the raw data of all evaluations and caches the null marker, so
		// later calls on this instance skip the update.
		ensureUpdated((Evaluation)null);

		PreparedStatementWrapper pstmt = null;
		try {
			String sql = "SELECT antwort, anzahl FROM bewertung WHERE klickfrageid=? AND veranstaltungid != ?";
			pstmt = database.getPreparedStatement(sql);
			pstmt.setInt(1, question.getId().intValue());
			pstmt.setInt(2, excludeCourse!=null?excludeCourse.getId().intValue():-1);
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}


	/**
	 * Same as the university count, but limited through the join to courses whose evalid is this
	 * evaluation.
	 */
	public final Vector loadEvaluationAnswers(Evaluation evaluation, List answers, Question3 q,
			Course2 excludeCourse) {

		ensureUpdated(evaluation);

		PreparedStatementWrapper pstmt = null;
		try {
			pstmt = database.getPreparedStatement("SELECT antwort, anzahl FROM Bewertung, veranstaltung WHERE veranstaltung.evalid=?"
					+ " AND veranstaltungid=veranstaltung.id AND klickfrageid=? AND veranstaltung.id!=?");

			pstmt.setInt(1, evaluation.getId().intValue());
			pstmt.setInt(2, q.getId().intValue());
			pstmt.setInt(3,excludeCourse!=null?excludeCourse .getId().intValue():-1);
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}

	public final Vector loadAnswers(List courses, List answers,
			Question3 question) {
	    return loadCourseAnswers(courses, answers, question, null);
	}

	/**
	 * Restricts the counts to the given courses, with one IN placeholder per course. If the pair
	 * has a lecturer, its course has lecturers and the question is in the lecturer block, only
	 * that lecturer's rows for that course are removed. Otherwise the pair's whole course is left
	 * out of the IN list.
	 */
	public final Vector loadCourseAnswers(Collection courses, List answers, Question3 q, CourseLecturerPair excludePair) {

		for(Iterator it = courses.iterator();it.hasNext();){
			ensureUpdated(((Course2)it.next()).getEvaluation());
		}

	    PreparedStatementWrapper pstmt = null;
	    
	    // amount is the number of course placeholders. For example, three courses with one of them
	    // excluded as a whole give two placeholders.
	    int amount = courses.size();
		boolean excludeLecturer = excludePair != null && excludePair.lecturer != null && ParallelCourseConfig.hasLecturers(excludePair.course) && q.isInDozentBlock();
		
		if(excludePair != null && !excludeLecturer && courses.contains(excludePair.course)) {
			amount--;
		}

	    // An IN list needs at least one value, so when no course is left the method returns zeros
	    // without querying.
	    if(amount == 0) {
	    	return toVector(newCounts(answers));
	    }
	    
		try {
			StringBuilder question = new StringBuilder("SELECT antwort, anzahl FROM bewertung WHERE klickfrageid=? AND veranstaltungid IN (?");
			for (int i = 1; i < amount; i++) {
				question.append(",?");
			}
			question.append(")");
			if(excludeLecturer) {
				// A row is kept unless both its course and its personid match the excluded pair.
				question.append(" AND (veranstaltungid != ? OR personid != ?)");
			}
			pstmt = database.getPreparedStatement (question.toString());
			pstmt.setInt(1,q.getId().intValue());
			// Placeholder 1 is the question, so course ids start at 2.
			int i = 2;
			for(Iterator it = courses.iterator();it.hasNext();){
				Course2 c = (Course2)it.next();
				// This skip test matches the decrement above, so the number of course ids bound
				// equals amount.
				if(excludeLecturer || excludePair == null || !c.equals(excludePair.course)) {
					pstmt.setInt(i++,c.getId().intValue());
				}
			}
			if(excludeLecturer) {
				// These follow the course ids, in the same order as the extra clause.
				pstmt.setInt(i++, excludePair.course.getId().intValue());
				pstmt.setInt(i, excludePair.lecturer.getId().intValue());
			}
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement (pstmt);
		}
	}

	/**
	 * The null course type has no rows to count. It returns one zero per answer without updating
	 * or querying.
	 */
	public final Vector loadTypeAnswers(CourseType type, List answers,
			Question3 q,Course2 excludeCourse) {
		if (type == CourseType.NULL_TYPE) {
			
			Vector ret = new Vector(answers.size());
			for(int i = 0;i<answers.size();++i){
				ret.add(Integer.valueOf(0));
			}
			return ret;
		}

		ensureUpdated((Evaluation)null);

		PreparedStatementWrapper pstmt = null;
		try {
			pstmt = database.getPreparedStatement("SELECT antwort, anzahl FROM Bewertung, veranstaltung"
					+ " WHERE veranstaltung.typ=? AND veranstaltungid=veranstaltung.id AND klickfrageid=? AND veranstaltung.id!=?");
			pstmt.setInt(1,type.getId().intValue());
			pstmt.setInt(2, q.getId().intValue());
			pstmt.setInt(3,excludeCourse!=null?excludeCourse .getId().intValue():-1);
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}


	public final Vector loadCategoryAnswers(Category category, List answers, Question3 q, Course2 excludeCourse) {
		ensureUpdated((Evaluation) null);

		PreparedStatementWrapper pstmt = null;
		try {
			pstmt = database.getPreparedStatement("SELECT antwort, anzahl FROM bewertung, veranstaltung"
					+ " WHERE veranstaltung.categoryid=? AND veranstaltungid=veranstaltung.id AND klickfrageid=? AND veranstaltung.id!=?");
			pstmt.setInt(1,category.getId().intValue());
			pstmt.setInt(2,q.getId().intValue());
			pstmt.setInt(3,excludeCourse!=null?excludeCourse .getId().intValue():-1);
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}


	/**
	 * Updates each evaluation of the subject on its own, then joins through evaluation.fachid. Its
	 * columns come in a different order from the other queries, but readCounts reads them by name.
	 */
	public final Vector loadSubjectAnswers(Subject subject, List answers,
			Question3 q, Course2 excludeC) {

		Vector evaluations = Evaluation.getAllForSubject(subject);

		for(Iterator evaluationIterator = evaluations.iterator();evaluationIterator.hasNext();){
			ensureUpdated((Evaluation)evaluationIterator.next());
		}

		PreparedStatementWrapper pstmt = null;
		try {
			pstmt = database.getPreparedStatement("SELECT anzahl, antwort FROM bewertung, veranstaltung, evaluation"
					+ " WHERE evaluation.fachid=? AND veranstaltung.evalid=evaluation.id AND veranstaltungid=veranstaltung.id AND klickfrageid=? AND veranstaltung.id!=?");
			pstmt.setInt(1, subject.getId().intValue());
			pstmt.setInt(2,q.getId().intValue());
			pstmt.setInt(3, excludeC!=null?excludeC.getId().intValue():-1);
			ResultSetWrapper rs = pstmt.executeQuery();
			return readCounts(answers, rs);
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}

	public final boolean hasAnswer(Course2 course	, Person p, Question3 q) {

		ensureUpdated(course.getEvaluation());
		PreparedStatementWrapper pstmt = null;
		try {
			// The DBMS-specific limit clause stops after the first match; the method answers true
			// if any row exists.
			pstmt = database.getPreparedStatement ("SELECT personid FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=? " + Initializer.getDbmsSettings ().limitClause ());
			pstmt.setInt(1,course.getId().intValue());
			pstmt.setInt (2,p.getId ().intValue());
			pstmt.setInt(3,q.getId().intValue());
			ResultSetWrapper rs = pstmt.executeQuery();
			return rs.next();
		} finally {
			database.returnPreparedStatement (pstmt);
		}
	}


	/**
	 * Computes a weighted mean of one person's answers. The divisor is the question's weight
	 * multiplier when includePart is set and the question has a part weight. A decimal scale
	 * replaces that divisor with 100.
	 */
	public final double computeAverage(Course2 course, Person person, Question3 question, boolean profileFilter,boolean includePart)
	{
		ensureUpdated(course.getEvaluation());
		double divisor = 1.;
		if (includePart && question.hasPartWeight()) {
			divisor = question.getMcWeightMult();
		}

		Vector answerValues = new Vector();

		List answers;
		if (!question.isDecimalScale()) {
			answers = question.getAnswerList(Language.CANONICAL_LANGUAGE);
			for (Iterator it = answers.iterator(); it.hasNext();) {
				String ans = (String) it.next();
				answerValues.add(question.getAnswerValue(ans));
			}
		} else {
			divisor = 100.;
			answers = new Vector();
			// answers from 1.00 up to the scale maximum in steps of 0.05
			for (int i = 100; i <= question.getScale().getSteps().intValue() * 100; i += 5) {
				// Example: a scale with 2 steps gives answers formatted from 1.00 to 2.00, with
				// values 100 to 200. That is 21 entries, and dividing by 100 turns the mean back
				// into a decimal.
				answers.add(Stuff.formatDecimal(i / 100.));
				answerValues.add(Integer.valueOf(i));
			}
		}


		// The counts are aligned with answers, so count[i] belongs to answerValues[i].
		Vector count = loadPersonAnswers (course, person, answers, question);

		// Rank scales without profileFilter use the rank mean of the counts alone. With
		// profileFilter, the scale first changes answerValues, and then the ordinary weighted
		// average is taken.
		if (question.isRankScale()) {
			if (profileFilter) {
				question.getScale().reverseValues(answerValues);
			} else {
				return FormatHelper.weightedRankMean(count)  / divisor;
			}
		}
		return FormatHelper.weightedAverage(answerValues, count)  / divisor;

	}



	// Moves unprocessed raw data into the aggregated bewertung table.
	public static boolean updateBewertungTable(Evaluation evaluation) {
		// Works in one transaction. It groups unprocessed rawdata, joined through rawdatavl to
		// courses and limited to one evaluation when one is given. It adds each group's count to
		// the matching bewertung row or inserts a new row, then marks those raw rows processed so
		// they are not counted again.
		logger.debug("starting updateBewertungTable for " +evaluation);

		Connection con = null;
		try {

			con = database.getTransactionConnection2(Rating.class);
			int originalIsolation = con.getTransactionIsolation();
			// Serializable isolation is used while reading unprocessed rows and marking them
			// processed. The original level is restored only after a successful commit.
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			PreparedStatement pstmt = con.prepareStatement(
					"SELECT COUNT(r.id) AS anzahl, r.frageid, r.antwort, rv.veranstaltungid, r.personid "
							+ "FROM rawdata r, veranstaltung v, rawdatavl rv "
							+ "WHERE r.id = rv.id AND v.id = rv.veranstaltungid AND r.processed = ? " 
							+ (evaluation!=null?(" AND v.evalid = "+evaluation.evaluationData.id+" "):"")
							+ " GROUP BY r.frageid, r.antwort, rv.veranstaltungid, r.personid");
			pstmt.setBoolean(1, false);
			ResultSet rs = pstmt.executeQuery();

			PreparedStatement updateStmt = con.prepareStatement("SELECT anzahl FROM bewertung WHERE veranstaltungid = ? AND personid = ? AND antwort = ? AND klickfrageid = ?");
			PreparedStatement insertStmt = con.prepareStatement("INSERT INTO bewertung (anzahl, veranstaltungid, personid, antwort, klickfrageid) VALUES (?, ?, ?, ?, ?)");
			PreparedStatement updateStmt2 = con.prepareStatement("UPDATE bewertung SET anzahl = ? WHERE veranstaltungid = ? AND personid = ? AND antwort = ? AND klickfrageid = ?");
			PreparedStatement updateStmt3 = con.prepareStatement("UPDATE rawdata SET processed = ? WHERE frageid = ? AND personid = ? AND antwort = ? AND id IN (SELECT id FROM rawdatavl WHERE veranstaltungid = ?)" +

					"AND processed = ?");

			// Example: three unprocessed raw rows with the same question, answer, course and
			// person form one group with anzahl 3. If bewertung already holds 2 for that key, the
			// row becomes 5; if not, a row with 3 is inserted.
			while (rs.next()) {
				int vaid = rs.getInt("veranstaltungid");
				int personid = rs.getInt("personid");
				String antwort = rs.getString("antwort");
				int frageid = rs.getInt("frageid");
				int anzahl = rs.getInt("anzahl");
				if(logger.isDebugEnabled()){
					logger.debug("updating... vaid=" + vaid + "; personid = " + personid + "; antwort = " + antwort + "; frageid = " + frageid + "; anzahl = " + anzahl);
				}

				updateStmt.setInt(1, vaid);
				updateStmt.setInt(2, personid);
				updateStmt.setString(3, antwort);
				updateStmt.setInt(4, frageid);
				ResultSet rs2 = updateStmt.executeQuery();
				if(rs2.next()){
					updateStmt2.setInt(1, anzahl + rs2.getInt("anzahl"));
					updateStmt2.setInt(2, vaid);
					updateStmt2.setInt(3, personid);
					updateStmt2.setString(4, antwort);
					updateStmt2.setInt(5, frageid);
					updateStmt2.executeUpdate();
				}else{
					insertStmt.setInt(1, anzahl);
					insertStmt.setInt(2, vaid);
					insertStmt.setInt(3, personid);
					insertStmt.setString(4, antwort);
					insertStmt.setInt(5, frageid);
					insertStmt.executeUpdate();
				}

				rs2.close();
				updateStmt3.setBoolean(1, true);
				updateStmt3.setInt(2, frageid);
				updateStmt3.setInt(3, personid);
				updateStmt3.setString(4, antwort);
				updateStmt3.setInt(5, vaid);
				// The processed = false condition limits the update to rows that are still
				// unprocessed and match the group's key.
				updateStmt3.setBoolean(6,false);
				updateStmt3.executeUpdate();
			}

			rs.close();
			pstmt.close();
			updateStmt.close();
			insertStmt.close();
			updateStmt2.close();
			updateStmt3.close();
			con.commit();
			con.setTransactionIsolation(originalIsolation);
		} catch (SQLException e2) {
			// After an SQLException, the work is rolled back and false is returned, so
			// ensureUpdated does not cache the evaluation. Any other Throwable is rolled back and
			// rethrown.
			database.rollbackTransactionConnection(con, e2);
			return false;
		} catch (Throwable e) {
			database.rollbackTransactionConnection(con, null);
			throw e;
		}
		database.rollbackTransactionConnection(con, null);
		return true;

	}








	/**
	 * Empties the cache, including the all-evaluations marker, so each later read runs the update
	 * again.
	 */
	public final void clearCache() {
		updatedEvaluations.clear();
	}



	/**
	 * Updates every evaluation first, so pending raw data is included in the count of distinct
	 * courses.
	 */
	public static int countEvaluatedCourses () {
		updateBewertungTable(null);
		Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});
		ResultSetWrapper rs = database.runQuery2 ("SELECT COUNT(DISTINCT veranstaltungid) FROM bewertung");
		rs.next ();
		return rs.getInt (1);
	}

	/**
	 * Removes the course lecturer's rows for this question from both bewertung and rawdata, so a
	 * later update cannot add the raw rows back. A null answer removes every answer; otherwise
	 * only that answer is removed. SneakyThrows lets SQLException reach the callers' catch blocks
	 * without a throws clause.
	 */
	@SneakyThrows
	private static void deleteAnswer(Connection con, Course2 course, Question3 question, String answer) {
		updateBewertungTable(null);
		String[] stmts = new String[] {
				"DELETE FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=?",
				"DELETE FROM rawdata WHERE "
				+	" id IN (SELECT id FROM rawdatavl WHERE veranstaltungid = ?)" +
				"AND personid = ? AND frageid = ?"};

		if (answer != null) {
			for (int i = 0; i < stmts.length; i++) {
				// Both statements get a fourth placeholder for the answer, bound after course,
				// person and question.
				stmts[i] += " AND antwort=?";
			}
		}
		for (int i = 0; i < stmts.length; i++) {
			PreparedStatement pstmt = con.prepareStatement(stmts[i]);
			pstmt.setInt(1, course.getId ());
			pstmt.setInt(2, course.getLecturer().getId());
			pstmt.setInt(3, question.getId ());
			if (answer != null) {
				pstmt.setString(4, answer);
			}
			int c = pstmt.executeUpdate();
			// More than one changed row is only logged; the delete itself stays in effect.
			if (c > 1)
				logger.error("Programmfehler: Zu viele Zeilen beim Löschen einer Bewertung ge\u00e4ndert: " + c);
		}
		// Boolean.valueOf is true only for the text true, ignoring case, so a missing attribute
		// leaves the grading rules unchanged.
		if(Boolean.valueOf(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)) && GradingSchema.getRules()!=null)
			GradingSchema.getRules().setAaClauseValid(false);
	}


	/**
	 * A non-null answer is saved as a Rating for the course's lecturer on the given connection,
	 * and the save's result is returned. A null answer saves nothing and returns -2, which callers
	 * treat as a failure because it is not positive.
	 */
	private static int insertAnswer(Connection con, String answer, Course2 course, Question3 question) {
		if(answer != null){
			Rating an = new Rating (Course2.findById(course.getId()), Person.findById(course.getLecturer().getId ().intValue()), question, answer);
			List answers = new LinkedList();
			answers.add(an);
			return Rating.saveRatingsInTransaction(answers, new LinkedList (), new ArrayList(0), null, Course2.findById(course.getId()), -1,false,Language.getDefaultLanguage(),con);

		}else{
			if(Boolean.valueOf(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)) && GradingSchema.getRules()!=null)
				GradingSchema.getRules().setAaClauseValid(false);

			return -2;
		}
	}


	/**
	 * Replaces the lecturer's answers to the question with a single new answer. The delete and the
	 * insert share one transaction, which is committed only if the insert returns a positive id. A
	 * null answer therefore commits nothing, and the deletion is handed back uncommitted.
	 */
	public static int updateAnswer(Course2 course, Question3 question, String answer ) {

		Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});

		updateBewertungTable(null);

		Connection con = null;
		SQLException ex = null;
		int rawId = -1;
		try {
			con = database.getTransactionConnection2(Rating.class);
			int isolation = con.getTransactionIsolation();
			// Read-committed isolation is used for this edit. The earlier level is restored only
			// if no SQLException occurs.
			con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);


			deleteAnswer(con, course, question, null);
			rawId = insertAnswer(con, answer, course, question);

			if(rawId > 0){
				con.commit();
				Main.markDocumentModified();
				MessageBus.reportInfo("Bewertung geändert für " + course.getLecturer().getFirstName() + " "
						+ course.getLecturer().getName14() + " zu Frage " + Stuff.truncate(question.getQuestionText(Language.CANONICAL_LANGUAGE),20) + " auf " + Double.valueOf(answer).doubleValue() / 1000.);
			}else{
				// Setting ex hands the connection back with an error instead of the committed
				// state.
				ex = new SQLException("try rawId failed");
			}

			// The grading rules are marked invalid whether or not the edit was committed.
			if(Boolean.valueOf(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)) && GradingSchema.getRules()!=null)
				GradingSchema.getRules().setAaClauseValid(false);

			con.setTransactionIsolation(isolation);
		} catch (SQLException e) {
			ex = e;
			logger.error("while updating bewertung", e);
		}
		finally {
			database.returnTransactionConnection2(con, ex);
		}
		return rawId;
	}

	/**
	 * A null antwort deletes every answer the lecturer gave to the question. The commit happens
	 * without checking how many rows changed.
	 */
	public static void deleteAnswerAndRefresh (Course2 course,	Question3 question,	String antwort) {

		Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});
		updateBewertungTable(null);

		Connection con = null;
		SQLException ex = null;
		try {
			con = database.getTransactionConnection2(Rating.class);
			deleteAnswer(con, course, question, antwort);
			con.commit();

			MessageBus.reportInfo("Antwort "+antwort+ " gelöscht für " + course.getLecturer().getFirstName() + " "
					+ course.getLecturer().getName14() + " zu Frage " + ExamPerspective.getQuestionIndex(question));

			if(Boolean.valueOf(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)) && GradingSchema.getRules()!=null)
				GradingSchema.getRules().setAaClauseValid(false);
		} catch (SQLException e) {
			logger.error("while updating bewertung", e);
			ex = e;
		}
		finally {
			database.returnTransactionConnection2(con, ex);
		}

	}
	/**
	 * Adds one answer without removing existing ones and returns the saved id, or -2 when answer
	 * is null.
	 */
	public static int addAnswer (Course2 course,	Question3 question,	String answer) {
		Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});
		updateBewertungTable(null);
		Connection con = null;
		SQLException ex = null;
		int rawId = -1;
		try {
			con = database.getTransactionConnection2(Rating.class);
			int isolation =  con.getTransactionIsolation();
			con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			rawId = insertAnswer(con, answer, course, question);
			if(rawId > 0){
				Main.markDocumentModified();
				MessageBus.reportInfo("Antwort "+answer+" hinzugefügt für " + course.getLecturer().getFirstName() + " "
						+ course.getLecturer().getName14() + " zu Frage " + ExamPerspective.getQuestionIndex(question));

			}

			if(Boolean.valueOf(course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)) && GradingSchema.getRules()!=null)
				GradingSchema.getRules().setAaClauseValid(false);

			con.setTransactionIsolation(isolation);
		} catch (SQLException e) {
			logger.error("while updating bewertung", e);
			ex = e;
		}
		finally {
			database.returnTransactionConnection2(con, ex);
		}
		return rawId;
	}

}
