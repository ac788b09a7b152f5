/*
 * Stores and removes questionnaire submissions across linked tables: one rawdatavl row per
 * submission, rawdata rows per answer string, and rawdataperson rows for the people who were
 * rated, with comments and scan answers written by other classes. Each Rating carries one
 * question's answers about one person in a course. saveRatings opens a READ_COMMITTED transaction.
 * saveRatingsInTransaction then reuses a matched rawdatavl row or inserts a new one, writes the
 * answers, records the token, adds the rated persons, commits and refreshes course caches. The
 * delete methods remove the dependent rows before the rawdatavl rows their subqueries join on, and
 * the query helpers read ids, answers and counts through the shared database holder.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Instances represent quantitative answers, which in Zensus are called
 * "Bewertungen".
 */
public class Rating {

	private static final Logger logger = Logger.getLogger(Rating.class);
	/**
	 * Fetched once when the class loads; every holder-based query and transaction connection in
	 * this class goes through it.
	 */
	private static Database database = Initializer.getDbmsHolder();

	public Course2 course;
	public Person participant;
	public Question3 question;
	/**
	 * Elements are answer strings; insertAnswers casts each one to String, so any other element
	 * type fails only when the rating is saved.
	 */
	public Collection answers;

	public Rating(Course2 course, Person p, Question3 question, String answer) {
		// The list is created by the delegated constructor, so the single answer can only be added
		// after that call returns.
		this(course, p, question, new ArrayList());
		answers.add(answer);
	}

	/** A single answer of the person with the given id. */
	public Rating(Course2 course, Integer personId, Question3 question, String answer) {
		// personId is unboxed with intValue, so a null id throws NullPointerException before any
		// lookup.
		this(course, Person.findById(personId.intValue()), question, answer);
	}

	public Rating(Course2 course, Person participant, Question3 question, Collection answers) {
		this.course = course;
		this.participant = participant;
		this.question = question;
		// The collection is kept by reference, so later changes by the caller show up in this
		// rating and in what gets saved.
		this.answers = answers;
	}

	/**
	 * @param duration seconds it took to fill out the questionnaire (only
	 *        applicable for online questionnaires, -1 for offline)
	 * @param matchExisting if true match the given bewertungen etc. to
	 *        possibly existing ratings of a user.
	 * @return id of the rawdatavl row, -1 on failure
	 */
	public static int saveRatings(Collection bewertungen, Collection kommentare, Collection scanAnswers, Token token, Course2 course, int duration, boolean matchExisting, Language lang) {
		Connection dbc = null;
		SQLException sqlFailure = null;
		try {
			// The connection is handed back in the finally block together with any SQLException,
			// so the holder learns whether the save failed.
			dbc = database.getTransactionConnection(Rating.class);
			int prevLevel = dbc.getTransactionIsolation();
			dbc.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			// saveRatingsInTransaction rethrows SQLExceptions unwrapped through sneakyThrow; their
			// runtime type is still SQLException, so the catch below handles them and the method
			// returns -1.
			int result = saveRatingsInTransaction(bewertungen, kommentare, scanAnswers, token, course, duration, matchExisting, lang, dbc);
			dbc.setTransactionIsolation(prevLevel);
			return result;
		} catch (SQLException e) {
			// Kept so that returnTransactionConnection receives the failure as well.
			sqlFailure = e;
			logger.error("while updating bewertung", e);
			return -1;
		} finally {
			database.returnTransactionConnection(dbc, sqlFailure);
		}
	}

	/**
	 * The caller owns dbc; this method commits it on success. The three collections must not be
	 * null, while token may be null for submissions without one.
	 */
	public static int saveRatingsInTransaction(Collection bewertungen, Collection kommentare, Collection scanAnswers, Token token, Course2 course, int duration, boolean matchExisting, Language lang, Connection dbc) {
		if (bewertungen == null || kommentare == null || scanAnswers == null) {
			throw new IllegalArgumentException("null argument");
		}

		ParticipantRecord participant = null;
		// Participants are only resolved for this distribution. A token maps to a record unless
		// the participant type is KNOWN_NO_MAPPING and the token text is not among the
		// evaluation's known tokens.
		if (Initializer.isQuestorAnyDistribution()) {
			ParticipantType disclosureLevel = course.getEvaluation().getParticipantType();
			if (token != null && (disclosureLevel != ParticipantType.KNOWN_NO_MAPPING || Messages.indexOfEquivalent(token.data.text, MappingHelper.getKnownTokens(course.getEvaluation())) >= 0)) {
				// maps participants answers to person but also in case disclosureLevel == KNOWN_NO_VISIBLE_MAPPING
				participant = ParticipantRecord.findByToken(token);
			}
		}

		// Only the id is kept, so the record can be loaded again by id on each try.
		Integer participantId = participant != null ? participant.data.id : null;
		// In KNOWN_NO_VISIBLE_MAPPING mode with a known participant, the row stores the salutation
		// name in cryptedparticipantid and leaves participantid NULL.
		boolean useSalutationName = participant != null && course.getEvaluation().getParticipantType() == ParticipantType.KNOWN_NO_VISIBLE_MAPPING;

		TimeProvider submitTimeProvider = null;
		// The provider exists only when this feature is on; the update and insert branches both
		// depend on that to decide how to stamp the submission time.
		if (Initializer.isFeatureEnabled(Feature.SAVE_SUBMISSION_TIMESTAMP)) {
			submitTimeProvider = DefaultSetting.getSubmitTimeAccuracy(course.getEvaluation());
		}

		// At most six passes; an SQLException inside a pass ends the loop at once instead of using
		// up a try.
		int numTries = 6;
		while (numTries > 0) {

			int id = -1;
			try {
				Integer courseId = course.data.id;
				int rawdatavl_id;
				// A sequence value of zero or less is turned into an SQLException so that no row
				// is written under an invalid id.
				if ((rawdatavl_id = Initializer.getDbmsSettings().nextSequenceValue("rawdataseq")) <= 0) {
					throw new SQLException("unknown reason");
				}

				// Starts as the fresh sequence value and is replaced by an existing row's id when
				// a match is found below.
				id = rawdatavl_id;

				// Course and participant are looked up again by id here rather than taken from the
				// arguments; the course found here is the one refreshed after commit.
				Course2 currentCourse = Course2.findById(courseId);
				participant = ParticipantRecord.loadFromDB2(participantId);

				// check whether a rawdatavl entry is already present for this participant/course
				Integer existingRawId = null;
				// Matching depends on whether a participant is known. A known participant is
				// matched by encrypted or plain id. Without one, only incomplete rows
				// (durationseconds = -1) of the course count: zero rows means insert, exactly one
				// is reused, and two or more also mean insert, because the right row cannot be
				// told apart.
				if (matchExisting)
					if (participantId != null) {
						if (useSalutationName)
							existingRawId = findCryptedRawId(participant, currentCourse);
						else
							existingRawId = findRawId(participant, currentCourse);
					} else {
						// in case of evaluation w/o or ununsed tokens...
						List existingRawIds = findRawIdsOfCourse(dbc, currentCourse, false/*only incomplete*/);
						int nExisting = existingRawIds.size();
						if (nExisting == 0)
							;
						else if (nExisting == 1)
							existingRawId = (Integer) existingRawIds.get(0);
						else
							;// skip normal questionnaires due to missing token in case an evaluation has already more than one incomplete normal questionnaire 
					}

				// A matched row keeps its id, so the answers below attach to it and the sequence
				// value drawn above goes unused.
				if (existingRawId != null && existingRawId.intValue() > 0) {
					id = existingRawId;

					// do update instead of insert
					PreparedStatement updateStmt = dbc.prepareStatement("UPDATE rawdatavl SET durationseconds=?,timerep=?,lang=? WHERE id=?");
					// The duration is stored only with the duration feature on or when it is
					// negative; otherwise 0. Example: 300 seconds with the feature off stores 0,
					// while -1 is always stored as -1.
					if (Initializer.isFeatureEnabled(Feature.STORE_QUESTIONNAIRE_DURATION_SECS)||duration < 0)
						updateStmt.setInt(1, duration);
					else
						updateStmt.setInt(1, 0);
					// Online submissions (duration other than -1) get the truncated current time
					// if submission timestamps are enabled, otherwise NULL. Offline ones always
					// get the full current time from this JVM's clock.
					if (duration != -1) {
						if (Initializer.isFeatureEnabled(Feature.SAVE_SUBMISSION_TIMESTAMP)) {
							// submitTimeProvider is non-null here because it was set under the
							// same feature check.
							updateStmt.setTimestamp(2, new Timestamp(submitTimeProvider.truncateTime(System.currentTimeMillis())));
						} else {
							updateStmt.setNull(2, Types.TIMESTAMP);
						}
					} else {
						updateStmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
					}
					// lang must not be null; only its two-letter code is stored.
					updateStmt.setString(3, lang.getTwoLetterCode());
					updateStmt.setInt(4, id);
					logger.debug("F\u00fchre aus:" + updateStmt.toString());
					updateStmt.executeUpdate();
				} else
				{
					// do insert
					PreparedStatement pstmt_if = dbc.prepareStatement("INSERT INTO rawdatavl (id,veranstaltungid,participantid,cryptedparticipantid,durationseconds,timerep,lang) VALUES (?,?,?,?,?,?,?)");

					pstmt_if.setInt(1, id);
					pstmt_if.setInt(2, courseId);

					// participantid stays NULL for anonymous submissions and for salutation mode,
					// where the person is kept only in column 4.
					if (useSalutationName || participantId == null) {
						pstmt_if.setNull(3, Types.INTEGER);
					} else {
						pstmt_if.setInt(3, participantId);
					}

					// Column 4 gets the salutation name only in salutation mode and is NULL
					// otherwise.
					if (useSalutationName) {
						pstmt_if.setString(4, ParticipantRecord.getSalutationName(participantId));
					} else {
						pstmt_if.setNull(4, Types.INTEGER);
					}
					// Same duration rule as the update branch: for example, 300 with the feature
					// off stores 0.
					if (Initializer.isFeatureEnabled(Feature.STORE_QUESTIONNAIRE_DURATION_SECS)||duration < 0) {
						pstmt_if.setInt(5, duration);
					} else {
						pstmt_if.setInt(5, 0);
					}
					if (duration != -1) {
						// A null provider means the timestamp feature is off, so online
						// submissions get no timestamp.
						if (submitTimeProvider != null) {
							pstmt_if.setTimestamp(6, new Timestamp(submitTimeProvider.truncateTime(System.currentTimeMillis())));
						} else {
							pstmt_if.setNull(6, Types.TIMESTAMP);
						}
					} else {
						// Unlike the update branch, offline inserts take the time from
						// database.getServerTime rather than the JVM clock.
						pstmt_if.setTimestamp(6, database.getServerTime());
					}
					pstmt_if.setString(7, lang.getTwoLetterCode());

					logger.debug("F\u00fchre aus:" + pstmt_if.toString());
					pstmt_if.executeUpdate();
				}

				// Set when any of the three collections has content. The rawdatavl row above is
				// written even when all three are empty, but the token bookkeeping and
				// rawdataperson rows below then run only if this flag is set.
				boolean inserted_a_rating_with_a_questionnaire_matching_profFlag = false;
				if (!bewertungen.isEmpty()) {
					insertRatings(dbc, bewertungen, id);
					inserted_a_rating_with_a_questionnaire_matching_profFlag = true;				
				}
				if (!kommentare.isEmpty()) {
					// Comments take the raw id boxed, unlike the other two writers, which take an
					// int.
					Comment.insertAllWithRawDataId(dbc, kommentare, Integer.valueOf(id));
					inserted_a_rating_with_a_questionnaire_matching_profFlag = true;
				}
				if (!scanAnswers.isEmpty()) {
					ChoiceAnswerStore.insertComments(dbc, scanAnswers, id);
					inserted_a_rating_with_a_questionnaire_matching_profFlag = true;
				}

				// Tokens go into wurdebenutzt only when they are neither reusable nor public, so
				// those two kinds can be used again.
				if (inserted_a_rating_with_a_questionnaire_matching_profFlag && token != null) {
					logger.debug("setting token to used.");
					if (!token.data.type.isReusable() && !token.data.type.isPublic()) {
						// remember token
						PreparedStatement pstmt = dbc.prepareStatement("INSERT INTO wurdebenutzt (veranstaltungid, token) values(?,?)");
						pstmt.setInt(1, courseId);
						pstmt.setString(2, token.data.text);
						pstmt.executeUpdate();
					}
					// regardless of the token type delete from processing table
					PendingQuestionnaireDao.deletePendingByToken(dbc, courseId, token);
				}

				if (inserted_a_rating_with_a_questionnaire_matching_profFlag) {
					// Runs after the answers are written and reads the same three collections to
					// find who was rated.
					insertParticipants(dbc, id, bewertungen, kommentare, scanAnswers);
				}

				// Caches are refreshed only after the commit, so a save that throws leaves them
				// untouched.
				dbc.commit();

				refreshCourse(currentCourse);

				if (id > 0) {
					return id;
				}

				// retry after a random pause of 50-200 ms
				numTries--;
				int waitTime = RandomIds.randomInt(50, 200);
				logger.error("Insert Bewertungen failed. Sleeping " + waitTime + "ms; tries left: " + numTries);
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException ignore) {
					// An interrupted sleep is logged and the loop simply moves on to its next try.
					logger.warn("interrupted", ignore);
				}

			} catch (SQLException e) {
				// The original SQLException leaves this method unwrapped and undeclared; see
				// sneakyThrow.
				throw sneakyThrow(e);
			}
		}
		// Reached only when all six tries end without returning a positive id.
		return -1;
	}

	/**
	 * Resets every cache this save could have made stale: the course's own caches, the course
	 * type's subTypeB, the cached results of each question catalog, and the evaluation's counters.
	 */
	private static void refreshCourse(Course2 course) {
		course.clearCaches();
		course.resetCaches();

		course.getCourseType().subTypeB.invalidate();

		for (Object aQuestions : course.getAllQuestionCatalogs()) {
			// The results are cached per question catalog of the course.
			QuestionCatalog2 q = (QuestionCatalog2) aQuestions;
			q.state2.reset();
		}

		course.getEvaluation().resetCounters();
	}

	/**
	 * Collects distinct person ids into a tutor set and a non-tutor set and writes one
	 * rawdataperson row per id. A person who appears in both sets gets two rows. Example: two
	 * ratings of person 7 on tutor questions and one comment on a normal question give (id,7,1)
	 * and (id,7,0).
	 */
	private static void insertParticipants(Connection dbc, int rawDataVlId, Collection bewertungen, Collection kommentare, Collection scanAnswers) throws SQLException {
		// use set to prevent duplicate entries of the same person
		Set alreadyParticipants = new HashSet();
		Set alreadyTutors = new HashSet();
		String statement = "INSERT INTO rawdataperson (id, personid, istutor) VALUES (?,?,?)";
		PreparedStatement stmt = dbc.prepareStatement(statement);
		// Parameter 1 is set once. JDBC keeps prepared-statement parameters between executions, so
		// only columns 2 and 3 change from row to row.
		stmt.setInt(1, rawDataVlId);

		for (Iterator iterator = bewertungen.iterator(); iterator.hasNext();) {
			Rating bewertung = (Rating) iterator.next();
			Person participant = bewertung.participant;
			// Ratings and comments count as tutor entries through question.isTutor.
			if (bewertung.question.isTutor()) {
				if (!alreadyTutors.contains(participant.getId()))
					alreadyTutors.add(participant.getId());
			} else if (!alreadyParticipants.contains(participant.getId()))
				alreadyParticipants.add(participant.getId());
		}

		for (Iterator iterator = kommentare.iterator(); iterator.hasNext();) {
			CommentData comment = (CommentData) iterator.next();
			Person participant = comment.person;
			if (comment.question.isTutor()) {
				if (!alreadyTutors.contains(participant.getId()))
					alreadyTutors.add(participant.getId());
			} else if (!alreadyParticipants.contains(participant.getId()))
				alreadyParticipants.add(participant.getId());

		}

		for (Iterator iterator = scanAnswers.iterator(); iterator.hasNext();) {
			ScanPage scanAnswer = (ScanPage) iterator.next();
			PersonInfo participant = scanAnswer.scanner.getPerson();
			// Scan pages use question.isForced instead of isTutor to decide the tutor set, and
			// take the person from the scanner.
			if (scanAnswer.question.isForced()) {
				if (!alreadyTutors.contains(participant.id))
					alreadyTutors.add(participant.id);
			} else if (!alreadyParticipants.contains(participant.id))
				alreadyParticipants.add(participant.id);
		}

		// istutor is fixed to 1 for the whole tutor loop and to 0 for the participant loop that
		// follows.
		stmt.setInt(3, 1);
		for (Iterator iterator = alreadyTutors.iterator(); iterator.hasNext();) {
			Integer personId = (Integer) iterator.next();
			stmt.setInt(2, personId.intValue());
			stmt.executeUpdate();
		}

		stmt.setInt(3, 0);
		for (Iterator iterator = alreadyParticipants.iterator(); iterator.hasNext();) {
			Integer personId = (Integer) iterator.next();
			stmt.setInt(2, personId.intValue());
			stmt.executeUpdate();
		}
	}

	/**
	 * Because matchExisting is false, this always inserts a new rawdatavl row and never reuses
	 * one.
	 */
	public static int saveRatingsForCourse(Collection bewertungen, Collection kommentare, Course2 course, int duration, Language lang) {
		// no token, no possible ScanAnswers
		return saveRatings(bewertungen, kommentare, new ArrayList(0), null, course, duration, false/*match */, lang);
	}

	/**
	 * All ratings of one submission share the same raw id, and each rating's answers carry its own
	 * person and question.
	 */
	private static void insertRatings(Connection dbc, Collection bewertungen, int id) {
		logger.debug("Fuege " + bewertungen.size() + " Bewertungen ein..");
		for (Iterator bewertungIt = bewertungen.iterator(); bewertungIt.hasNext();) {
			Rating bew = (Rating) bewertungIt.next();
			insertAnswers(dbc, bew.participant, bew.answers, bew.question, id);
		}
	}

	/**
	 * Writes one rawdata row per answer string, marked unprocessed. Question and person ids are
	 * unboxed, so a null id throws NullPointerException. A null connection is reported as an
	 * SQLException, which is rethrown unchecked.
	 */
	private static void insertAnswers(Connection dbc, Person participant, Collection answers, Question3 frage, int id) {
		try {
			if (dbc == null) {
				logger.error("Connection was null!");
				throw new SQLException();
			}

			String statement = "INSERT INTO rawdata (id, frageid, antwort, personid, processed) VALUES (?,?,?,?,?)";
			for (Iterator iter = answers.iterator(); iter.hasNext();) {
				String antwort = (String) iter.next();
				PreparedStatement stmt = dbc.prepareStatement(statement);
				stmt.setInt(1, id);
				stmt.setInt(2, frage.getId().intValue());
				stmt.setString(3, antwort);
				stmt.setInt(4, participant.getId().intValue());
				stmt.setBoolean(5, false);
				logger.debug("F\u00fchre aus:" + stmt.toString());
				stmt.executeUpdate();
			}

		} catch (SQLException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns true when no non-null element is positive; null elements are skipped and an empty
	 * list gives true. Example: [0, null, -3] gives true and [0, 2] gives false. Elements must be
	 * Integer.
	 */
	public static boolean allNonPositive(List lines) {
		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			Integer line = (Integer) iter.next();
			if (line != null && line.intValue() > 0)
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "v: " + course + "; a:" + answers + "; p:" + participant;
	}

	/**
	 * Returns every rawdatavl id of the course, whether the row is complete or not.
	 */
	public static Vector findRawIdsByCourse(Course2 course) {
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT id FROM rawdatavl WHERE veranstaltungid=?");
			st.setInt(1, course.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			Vector result = new Vector();
			while (rs.next()) {
				result.add(Integer.valueOf(rs.getInt(1)));
			}
			return result;
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * Matches only participantid, so rows stored with just a cryptedparticipantid are not found.
	 */
	public static List findRawIdsByParticipant(ParticipantRecord p) {
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT id FROM rawdatavl WHERE participantid=?");
			st.setInt(1, p.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			Vector result = new Vector();
			while (rs.next()) {
				result.add(Integer.valueOf(rs.getInt(1)));
			}
			return result;
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * @deprecated
	 * @return map frageid -> antworten
	 */
	@Deprecated
	public static HashMap findAnswersByPerson(int id, Person p) {
		// A null person yields an empty map without touching the database.
		HashMap map = new HashMap();
		if (p == null)
			return map;
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT frageid, antwort FROM rawdata WHERE id=? AND personid=?");
			st.setInt(1, id);
			st.setInt(2, p.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			while (rs.next()) {
				Integer frageId = rs.getInt(1);
				// Answers for the same question id collect in one Vector in result order.
				if (map.containsKey(frageId)) {
					Vector answers = (Vector) map.get(frageId);
					answers.add(rs.getString(2));
					map.put(frageId, answers);
				} else {
					Vector answers = new Vector();
					answers.add(rs.getString(2));
					map.put(frageId, answers);
				}
			}
			return map;
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * @return map "frageid+personid" -> antworten
	 */
	public static HashMap findAnswersGrouped(int id) {
		HashMap result = new HashMap();
		PreparedStatementWrapper statement = null;
		try {
			statement = database.getPreparedStatement("SELECT frageid, personid, antwort FROM rawdata WHERE id=?");
			statement.setInt(1, id);
			ResultSetWrapper rs = statement.executeQuery();
			while (rs.next()) {
				Integer questionId = rs.getInt(1);
				Integer personId = rs.getInt(2);
				// Keys join question id and person id with a plus, for example "12+7" for question
				// 12 and person 7.
				String mapKey = questionId + "+" + personId;
				List answers = (List) result.get(mapKey);
				if (answers == null) {
					answers = new ArrayList();
					result.put(mapKey, answers);
				}
				answers.add(rs.getString(3));
			}
			return result;
		} finally {
			database.returnPreparedStatement(statement);
		}
	}

	/**
	 * Number of answers the person got for the question in the course, from the aggregated
	 * bewertung table (AnswerStatistics.ensureUpdated must have run for the evaluation).
	 */
	public static int countPersonAnswers(Course2 course, Person person, Question3 question) {
		// Sums anzahl over the aggregated bewertung table instead of counting rawdata rows;
		// returns 0 when the query yields no row.
		PreparedStatementWrapper pstmt = null;
		try {
			pstmt = database.getPreparedStatement("SELECT SUM(anzahl) FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=?");
			pstmt.setInt(1, course.getId().intValue());
			pstmt.setInt(2, person.getId().intValue());
			pstmt.setInt(3, question.getId().intValue());
			ResultSetWrapper rs = pstmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			database.returnPreparedStatement(pstmt);
		}
	}

	/**
	 * Deletes one submission on its own transaction connection; an SQLException is logged and
	 * passed back to the holder rather than thrown.
	 */
	public static void deleteRawRows(int id) {
		Connection dbc = null;
		SQLException sqlFailure = null;
		try {
			dbc = database.getTransactionConnection(Rating.class);
			deleteRawIds(dbc, Arrays.asList(new Integer[] { Integer.valueOf(id) }));
		} catch (SQLException e) {
			logger.error(e);
			sqlFailure = e;
		} finally {
			database.returnTransactionConnection(dbc, sqlFailure);
		}
	}

	private static void deleteRawIds(Connection dbc, List rawdataIds) throws SQLException {
		// A null or empty list deletes nothing.
		if (rawdataIds == null || rawdataIds.isEmpty()) {
			return;
		}
		for (Iterator iter = rawdataIds.iterator(); iter.hasNext();) {
			Integer rawdataVlId = (Integer) iter.next();
			deleteRawById(dbc, rawdataVlId.intValue());
		}
	}

	/**
	 * Removes one submission and its dependent rows and keeps bewertung in step. The course id is
	 * read first because the three bewertung statements are bound to it. For each removed answer
	 * row with the multiple flag set, anzahl drops by one, and a count of 1 or less deletes that
	 * bewertung row instead. Example: 3 becomes 2, and 1 removes the row.
	 */
	private static void deleteRawById(Connection dbc, int id) throws SQLException {
		Statement st = dbc.createStatement();
		ResultSet rs = st.executeQuery("SELECT veranstaltungid FROM rawdatavl WHERE id=" + id);
		rs.next();
		int courseId = rs.getInt(1);
		rs.close();

		// Pflege der Gesamtzahl in bewertung.
		PreparedStatement countStmt = dbc.prepareStatement("SELECT anzahl FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=? AND antwort=?");
		countStmt.setInt(1, courseId);
		// In the update statement, parameter 1 is the new count, so the course id sits at index 2
		// and the key columns at 3 to 5.
		PreparedStatement countUpdateStmt = dbc.prepareStatement("UPDATE bewertung SET anzahl=? WHERE veranstaltungid=? AND personid=? AND klickfrageid=? AND antwort=?");
		countUpdateStmt.setInt(2, courseId);
		PreparedStatement countDeleteStmt = dbc.prepareStatement("DELETE FROM bewertung WHERE veranstaltungid=? AND personid=? AND klickfrageid=? AND antwort=?");
		countDeleteStmt.setInt(1, courseId);
		// The answer rows must be read before rawdata is deleted on the next lines, or nothing
		// would be left to adjust counts from. They are read through the holder, not through dbc.
		Vector answers = findRawRows(id);

		st.executeUpdate("DELETE FROM rawdata WHERE id=" + id);
		st.executeUpdate("DELETE FROM imagecomment WHERE rawdataid=" + id);
		st.executeUpdate("DELETE FROM scans WHERE rawid=" + id);
		st.executeUpdate("DELETE FROM kommentar WHERE rawdataid=" + id);
		st.executeUpdate("DELETE FROM rawdataperson WHERE id=" + id);
		st.executeUpdate("DELETE FROM rawdatavl WHERE id=" + id);

		for (Iterator iterator = answers.iterator(); iterator.hasNext();) {
			ResultRow answer = (ResultRow) iterator.next();
			if (!answer.multiple) {
				continue;
			}
			countStmt.setInt(2, answer.ownerId);
			countStmt.setInt(3, answer.questionId);
			countStmt.setString(4, answer.answer);
			rs = countStmt.executeQuery();
			rs.next();
			int count = rs.getInt(1);
			rs.close();

			if (count > 1) {
				countUpdateStmt.setInt(1, count - 1);
				countUpdateStmt.setInt(3, answer.ownerId);
				countUpdateStmt.setInt(4, answer.questionId);
				countUpdateStmt.setString(5, answer.answer);
				countUpdateStmt.executeUpdate();
			} else {
				countDeleteStmt.setInt(2, answer.ownerId);
				countDeleteStmt.setInt(3, answer.questionId);
				countDeleteStmt.setString(4, answer.answer);
				countDeleteStmt.executeUpdate();
			}
		}
		// Closes all four statements at once, after the last count adjustment has run.
		Database.closeStatements(st, countStmt, countUpdateStmt, countDeleteStmt);
	}

	public static Vector findRawRows(int id) {
		PreparedStatementWrapper statement = null;
		try {
			Vector delrows = new Vector();
			statement = database.getPreparedStatement("SELECT * FROM rawdata WHERE id=? ");
			statement.setInt(1, id);
			ResultSetWrapper rs = statement.executeQuery();
			while (rs.next()) {
				// Columns are read by name, and every row gets the raw id passed in rather than
				// one read from the result.
				delrows.add(new ResultRow(rs.getStringByName("antwort"), rs.getIntByName("frageid"), id, rs.getIntByName("personid"), rs.getBooleanByName("processed")));
			}
			return delrows;
		} finally {
			database.returnPreparedStatement(statement);
		}
	}

	public static Course2 findCourseOfRaw(int rawId) {
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT veranstaltungid FROM rawdatavl WHERE id=? ");
			st.setInt(1, rawId);
			ResultSetWrapper rs = st.executeQuery();
			// An unknown raw id gives null rather than an exception.
			if (!rs.next())
				return null;
			Course2 course = Course2.findById(rs.getInt(1));
			return course;
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	public static void clearAllTables(Connection dbc) throws SQLException {
		// Refuses to run unless the active distribution is the one listed.
		Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});

		Statement st = dbc.createStatement();
		st.executeUpdate("DELETE FROM kommentar");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM bewertung");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM rawdata");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM rawdataperson");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM imagecomment");
		st = dbc.createStatement();
		st.executeQuery("SELECT rawdataid FROM imagecomment");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM scans");
		st = dbc.createStatement();
		st.executeUpdate("DELETE FROM rawdatavl");
	}

	/**
	 * Remove all ratings, comments, scans, used tokens and pending
	 * questionnaires of this evaluation.
	 */
	public static void deleteByEvaluation(Connection dbc, Evaluation eval) throws SQLException {
		// Courses are resolved through veranstaltung.evalid. scans, rawdata and rawdataperson are
		// found by joining rawdatavl, so they must be deleted before rawdatavl. pendingdata is
		// found through pendingquestionnaire, so it must go before that table.
		Integer evalId = eval.evaluationData.id;
		dbc.createStatement().executeUpdate("DELETE FROM scans WHERE rawid IN (SELECT rawdatavl.id FROM rawdatavl,veranstaltung WHERE rawdatavl.veranstaltungid=veranstaltung.id  AND veranstaltung.evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM imagecomment WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM kommentar WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM bewertung WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM rawdata WHERE id IN (SELECT rawdatavl.id FROM rawdatavl,veranstaltung WHERE rawdatavl.veranstaltungid=veranstaltung.id  AND veranstaltung.evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM rawdataperson WHERE id IN (SELECT rawdatavl.id FROM rawdatavl,veranstaltung WHERE rawdatavl.veranstaltungid=veranstaltung.id  AND veranstaltung.evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM rawdatavl WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM wurdebenutzt WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
		dbc.createStatement().executeUpdate("DELETE FROM pendingdata WHERE pendingid IN (SELECT id FROM pendingquestionnaire WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + "))");
		dbc.createStatement().executeUpdate("DELETE FROM pendingquestionnaire WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + evalId + ")");
	}

	/**
	 * Same ordering rule as deleteByEvaluation: rawdata, rawdataperson and scans are found through
	 * rawdatavl, so they are deleted before it. Unlike deleteRawById, this removes every bewertung
	 * row of the course outright instead of decrementing counts.
	 */
	public static void deleteByCourse(Connection dbc, Course2 course) throws SQLException {
		Integer veranstaltungsid = course.data.id;
		dbc.createStatement().executeUpdate("DELETE FROM kommentar WHERE veranstaltungid =" + veranstaltungsid);
		dbc.createStatement().executeUpdate("DELETE FROM bewertung WHERE veranstaltungid =" + veranstaltungsid);
		dbc.createStatement().executeUpdate("DELETE FROM rawdata WHERE id IN (SELECT rawdatavl.id FROM rawdatavl WHERE veranstaltungid=" + veranstaltungsid + ")");
		dbc.createStatement().executeUpdate("DELETE FROM rawdataperson WHERE id IN (SELECT rawdatavl.id FROM rawdatavl WHERE veranstaltungid=" + veranstaltungsid + ")");
		dbc.createStatement().executeUpdate("DELETE FROM imagecomment WHERE veranstaltungid =" + veranstaltungsid);
		dbc.createStatement().executeUpdate("DELETE FROM scans WHERE rawid IN (SELECT id FROM rawdatavl WHERE veranstaltungid=" + veranstaltungsid + ")");
		dbc.createStatement().executeUpdate("DELETE FROM wurdebenutzt WHERE veranstaltungid = " + veranstaltungsid);
		dbc.createStatement().executeUpdate("DELETE FROM rawdatavl WHERE veranstaltungid =" + veranstaltungsid);
		dbc.createStatement().executeUpdate("DELETE FROM pendingdata WHERE pendingid IN (SELECT id FROM pendingquestionnaire WHERE veranstaltungid =" + veranstaltungsid + ")");
		dbc.createStatement().executeUpdate("DELETE FROM pendingquestionnaire WHERE veranstaltungid =" + veranstaltungsid);
	}

	/**
	 * Deletes the raw data of the course whose duration is positive.
	 */
	public static void deleteCompletedRaw(Connection dbc, Course2 course) throws SQLException {
		// Only durationseconds > 0 counts as complete, and deleteIncompleteRaw only takes -1, so
		// rows stored with 0 are removed by neither. Example: 300 seconds saved with the duration
		// feature off are stored as 0 and stay.
		List t = findRawIdsOfCourse(dbc, course, true);
		deleteRawIds(dbc, t);
	}

	public static void deleteIncompleteRaw(Connection dbc, Course2 course) throws SQLException {
		// Takes only rows with durationseconds = -1.
		List t = findRawIdsOfCourse(dbc, course, false);
		deleteRawIds(dbc, t);
	}

	/**
	 * @return number of rows in rawdatavl
	 */
	public static int countRawRows() {
		// Counts rows across all courses and evaluations.
		ResultSetWrapper rs = database.runQuery2("SELECT COUNT(*) FROM rawdatavl");
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * @param id of Participation to find
	 * @return row or null if not found
	 */
	public static Participation findRawRow(int id) {
		// Returns null when no row has this id.
		ResultSetWrapper rs = database.runQuery2("SELECT * FROM rawdatavl where id=" + id);
		if (rs.next()) {
			Participation rawDataRecord = Participation.fromRow(rs);
			return rawDataRecord;
		}
		return null;
	}

	/**
	 * Counts the distinct raw data rows of the course containing an answer of
	 * the person to the question.
	 */
	public static Integer countDistinctRaw(Course2 course, Person p, Question3 q) {
		// Counts submissions rather than answers: several answers in one submission count once.
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT COUNT(DISTINCT raw.id) FROM rawdatavl rv, rawdata raw WHERE rv.id=raw.id AND rv.veranstaltungid=? AND raw.frageid=? AND raw.personid=?");
			st.setInt(1, course.getId().intValue());
			st.setInt(2, q.getId().intValue());
			st.setInt(3, p.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			if (!rs.next())
				return null;
			return Integer.valueOf(rs.getInt(1));
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * A participant is the single rawdataperson row with istutor = 0.
	 */
	public static Person findParticipant(Integer rawId) {
		return findPerson(rawId, false);
	}

	/**
	 * A tutor is the single rawdataperson row with istutor = 1.
	 */
	public static Person findTutor(Integer rawId) {
		return findPerson(rawId, true);
	}

	/**
	 * Returns null both when no row matches and when more than one does. Example: a submission
	 * rating two tutors has no single tutor, so findTutor returns null.
	 */
	private static Person findPerson(Integer rawId, boolean isTutor) {
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT personid FROM rawdataperson WHERE id=? and istutor=?");
			st.setInt(1, rawId.intValue());
			st.setInt(2, isTutor ? 1 : 0);
			ResultSetWrapper rs = st.executeQuery();
			if (!rs.next())
				return null;
			int personId = rs.getInt(1);
			if (rs.next())
				return null;
			return Person.findById(personId);
		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * Runs on the caller's connection, so it also sees rows written earlier in the same
	 * transaction. complete selects durationseconds > 0; otherwise it selects exactly -1.
	 */
	private static List findRawIdsOfCourse(Connection dbc, Course2 course, boolean complete) throws SQLException {
		PreparedStatement st;
		if (complete) {
			st = dbc.prepareStatement("SELECT id FROM rawdatavl WHERE veranstaltungid=? AND durationseconds > 0");
		} else {
			st = dbc.prepareStatement("SELECT id FROM rawdatavl WHERE veranstaltungid=? AND durationseconds = ?");
			st.setInt(2, -1);
		}
		st.setInt(1, course.getId().intValue());

		List result = new ArrayList();
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
			result.add(Integer.valueOf(rs.getInt(1)));
		}
		return result;

	}

	/**
	 * Test whether some rating exists for this participant in the course.
	 */
	public static Integer findRawId(ParticipantRecord participant, Course2 course) {
		if (course.getEvaluation().getParticipantType() == ParticipantType.KNOWN_NO_VISIBLE_MAPPING)
			return null; // only the cryptedparticipantid is stored in this mode

		PreparedStatementWrapper st = null;
		try {
			// If several rows match, only the first returned id is used.
			st = database.getPreparedStatement("SELECT id FROM rawdatavl WHERE participantid=? AND veranstaltungid=?");
			st.setInt(1, participant.getId().intValue());
			st.setInt(2, course.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			if (!rs.next())
				return null;
			return rs.getInt(1);

		} finally {
			database.returnPreparedStatement(st);
		}
	}

	/**
	 * Test whether some rating exists for this participant in the course (in KNOWN_NO_VISIBLE_MAPPING mode only).
	 */
	private static Integer findCryptedRawId(ParticipantRecord p, Course2 course) {
		// The lookup key is IdCrypt.encryptInt of the participant id, compared with
		// cryptedparticipantid.
		ParticipantType disclosureLevel = course.getEvaluation().getParticipantType();
		if (disclosureLevel != ParticipantType.KNOWN_NO_VISIBLE_MAPPING)
			return null;

		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT id FROM rawdatavl WHERE cryptedparticipantid=? AND veranstaltungid=?");
			st.setString(1, IdCrypt.encryptInt(p.getId()));
			st.setInt(2, course.getId().intValue());
			ResultSetWrapper rs = st.executeQuery();
			if (!rs.next())
				return null;
			return rs.getInt(1);

		} finally {
			database.returnPreparedStatement(st);
		}
	}

	public static int countRawOfCourse(Course2 course) {
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT COUNT(id) FROM rawdatavl WHERE veranstaltungid=?");
			st.setInt(1, course.getId().intValue());
			final ResultSetWrapper rs = st.executeQuery();
			// Returns 0 if the count query yields no row.
			if (!rs.next())
				return 0;
			return rs.getInt(1);
		} finally {

			database.returnPreparedStatement(st);
		}
	}

	public static void deleteParticipantRaw(ParticipantRecord p, Course2 course) {
		Connection dbc = null;
		SQLException sqlFailure = null;
		try {
			// The mode decides whether the submission is found through the encrypted id or through
			// participantid; the encrypted value is computed in both cases.
			boolean useCryptedSalutationName = course.getEvaluation().getParticipantType() == ParticipantType.KNOWN_NO_VISIBLE_MAPPING;
			String saltationName = IdCrypt.encryptInt(p.getId());
			Token token = p.getToken();
			dbc = database.getTransactionConnection(Rating.class);
			PreparedStatement st;
			if (useCryptedSalutationName) {
				st = dbc.prepareStatement("SELECT id FROM rawdatavl WHERE cryptedparticipantid=? AND veranstaltungid=?");
				st.setString(1, saltationName);
			} else {
				st = dbc.prepareStatement("SELECT id FROM rawdatavl WHERE participantid=? AND veranstaltungid=?");
				st.setInt(1, p.data.id);
			}
			st.setInt(2, course.data.id);
			ResultSet rs = st.executeQuery();
			// Only the first matching submission is deleted.
			if (rs.next()) {
				deleteRawById(dbc, rs.getInt(1));
			}
			if (token != null) {
				// The token is reset for this course inside the same transaction, so the reset and
				// the deletion are committed together.
				token.resetForCourse(dbc, course.data.id);
			}
			dbc.commit();

			// Caches are cleared only after the commit has succeeded.
			course.clearCaches();
			p.cache.invalidate();
		} catch (SQLException e) {
			logger.error(e);
			sqlFailure = e;
		} finally {
			database.returnTransactionConnection(dbc, sqlFailure);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
