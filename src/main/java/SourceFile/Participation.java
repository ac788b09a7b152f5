/*
 * Holds one questionnaire answer set, either stored (positive id) or pending from a token
 * (negative id, the negated pending id). Answers, answer map, lecturer and tutor are loaded on
 * first access and cached in fields. Each lazy getter branches on isTemporary: pending data comes
 * from PendingQuestionnaireDao keyed by -id, stored data from Rating. getAnswerMap and getAnswers
 * resolve lecturer and tutor first, so that each answer can carry a person id.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Ein wandelbares Objekt zur Beantwortung eines Fragenbogens
 * Es wird im permanenten und im temporären Fall unterschiedlich gefüllt.
 */
public final class Participation {
	public int id;
	public int waveId;
	public Integer cryptedKey;
	public int durationSeconds;
	public Timestamp startTime;
	private HashMap answerMap;
	private Person lecturer;
	private List answers;
	public String cryptedId;
	private Person tutor;

	public static final TextDescriber DISPLAY = new ParticipationConverter();

	private Language language = Language.CANONICAL_LANGUAGE;

	private Participation(int pId, int pWaveId, Object pKey, Object pCryptedId, int pDurationSeconds, Timestamp pStartTime) {
		id = pId;
		waveId = pWaveId;
		if (pKey != null) {
			cryptedKey = (Integer)pKey;
		}
		// A crypted id wins: its decrypted value overwrites the plain key set above.
		if (pCryptedId != null) {
			cryptedId = (String)pCryptedId;
			cryptedKey = IdCrypt.decryptInt(cryptedId);
		}
		durationSeconds = pDurationSeconds;
		startTime = pStartTime;
	}

	/**
	 * Placeholder with id 0, so isTemporary is false; wave id, key and duration are all -1.
	 */
	public static Participation empty() {
		return new Participation(0, -1, -1, null, -1, null);
	}

	public static Participation fromRow(ResultSetWrapper row) {
		return new Participation(row.getIntByName("id"), row.getIntByName("veranstaltungid"), //$NON-NLS-1$ //$NON-NLS-2$
			row.getObjectByName("participantid"), row.getObjectByName("cryptedparticipantid"), //$NON-NLS-1$ //$NON-NLS-2$
			row.getIntByName("durationseconds"), row.getTimestampByName("timerep")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds a pending participation: the id is negated so that isTemporary holds, the participant
	 * is found by token, and the duration is last update minus start time, or 0 if either is
	 * missing.
	 */
	public static Participation fromTokenRow(ResultSetWrapper row) {
		String token = row.getStringByName("token"); //$NON-NLS-1$
		int veranstId = row.getIntByName("veranstaltungid"); //$NON-NLS-1$
		Integer participantId = null;
		ParticipantRecord participant = ParticipantRecord.findByTokenValue(token);
		if (participant != null) {
			participantId = participant.getId();
		}
		Timestamp lastUpdate = row.getTimestampByName("lastupdate"); //$NON-NLS-1$
		Timestamp startTime = row.getTimestampByName("starttime"); //$NON-NLS-1$
		long duration = 0;
		if (lastUpdate != null && startTime != null) {
			duration = lastUpdate.getTime() - startTime.getTime();
		}
		return new Participation(-row.getIntByName("id"), veranstId, participantId, null, (int)(duration / 1000), lastUpdate); //$NON-NLS-1$
	}

	/**
	 * Temporary participations carry a negative id.
	 */
	public final boolean isTemporary() {
		return id < 0;
	}

	/**
	 * A participation from a pending questionnaire that is not finished yet; same as isTemporary.
	 */
	public final boolean isPending() {
		return isTemporary();
	}

	/**
	 * Builds keys of the form question id, '+', person id. A plain question key gets the tutor's
	 * id for tutor questions and the lecturer's id otherwise. For example, key '12' for a
	 * non-tutor question with lecturer id 5 becomes '12+5'. Keys already holding '+' are kept as
	 * they are.
	 */
	public final HashMap getAnswerMap() {
		if (answerMap == null) {
			if (isTemporary()) {
				HashMap up = PendingQuestionnaireDao.getPendingData(-id);
				answerMap = new HashMap();
				Person p = getLecturer();
				Person pTutor = getTutor();
				// Without a chosen tutor, tutor questions fall back to the lecturer.
				if (pTutor == null) {
					pTutor = p;
				}
				for (String qIdStr : (Set<String>)up.keySet()) {

					String keyStr;
					if (qIdStr.contains("+")) { //$NON-NLS-1$
						keyStr = qIdStr;
					}
					else {
						int qId = Integer.parseInt(qIdStr);
						Question3 q = Question3.findById(Integer.valueOf(qId));
						Person lPerson;
						if (q.isTutor()) {
							lPerson = pTutor;
						}
						else {
							lPerson = p;
						}
						keyStr = qIdStr+"+"+lPerson.getId(); //$NON-NLS-1$
					}
					answerMap.put(keyStr, up.get(qIdStr));
				}
			}
			else {
				answerMap = Rating.findAnswersGrouped(id);
			}
		}
		return answerMap;
	}

	/**
	 * Turns the pending map into ResultRow entries: one per list value for other questions, and
	 * one per number question, skipping number answers with no values. Stored participations read
	 * raw rows from Rating instead.
	 */
	public final List getAnswers() {
		if (answers == null) {
			if (isTemporary()) {
				HashMap up = PendingQuestionnaireDao.getPendingData(-id);
				answers = new ArrayList();
				Person p = getLecturer();
				Person pTutor = getTutor();
				if (pTutor == null) {
					pTutor = p;
				}
				for (Map.Entry entry : (Set<Map.Entry>)up.entrySet()) {
					String qIdStr = (String)entry.getKey();
					Question3 q;
					int qId;
					int pId;
					if (qIdStr.contains("+")) { //$NON-NLS-1$
						// The greedy pattern takes everything before the last '+' as the question
						// id and everything after it as the person id; for example, '12+5' gives
						// 12 and 5.
						qId = Integer.parseInt(qIdStr.replaceFirst("(.*)"+Pattern.quote("+")+".*", "\\1")); //$NON-NLS-1$ //$NON-NLS-2$
						q = Question3.findById(Integer.valueOf(qId));
						pId = Integer.parseInt(qIdStr.replaceFirst(".*"+Pattern.quote("+")+"(.*)", "\\1")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else {
						qId = Integer.parseInt(qIdStr);
						q = Question3.findById(Integer.valueOf(qId));
						if (q.isTutor()) {
							pId = pTutor.getId();
						}
						else {
							pId = p.getId();
						}
					}
					List value = (List)entry.getValue();
					if (q.isNumber()) {
						if (value.isEmpty()) {
							continue;
						}
						String numStr;
						// A refusal answer, compared collated in this participation's language, is
						// stored verbatim instead of being parsed as a number.
						if (q.hasRefuse() && Messages.equalsCollated(q.getRefuse(language), (String)value.get(0))) {
							numStr = (String)value.get(0);
						}
						else {
							// With a format, the values are merged into one string by fillFormat;
							// without one, only the first value counts. Either result is
							// normalised through parseNumberInput in the canonical language.
							String formatString = q.getFormat(Language.CANONICAL_LANGUAGE);
							if (formatString != null) {
								// No row is written when Stuff.filterValues leaves no values.
								List filtered = Stuff.filterValues(value);
								if (filtered.isEmpty()) {
									continue;
								}
								numStr = Stuff.fillFormat(value, formatString);
							}
							else {
								numStr = (String)value.get(0);
							}
							numStr = String.valueOf(q.parseNumberInput(Language.CANONICAL_LANGUAGE, numStr));
						}
						// The row carries -id, which is the positive pending id.
						answers.add(new ResultRow(numStr, qId, -id, pId, false));
					}
					else {
						for (String str : (List<String>)value) {
							answers.add(new ResultRow(str, qId, -id, pId, false));
						}
					}
				}
			}
			else {
				answers = Rating.findRawRows(id);
			}
		}
		return answers;
	}

	/**
	 * Pending data names the lecturer under choose.dozent, looked up among the wave's persons. If
	 * none is found, either branch falls back to the wave's own lecturer.
	 */
	public final Person getLecturer() {
		if (lecturer == null) {
			if (isTemporary()) {
				HashMap up = PendingQuestionnaireDao.getPendingData(-id);
				List names = (List)up.get("choose.dozent"); //$NON-NLS-1$
				Course2 c = Course2.findById(waveId);
				if (names != null && !names.isEmpty()) {
					lecturer = PageBuilder.findByName((String)names.get(0), c.getAllPersons());
				}
			}
			else {
				lecturer = Rating.findParticipant(Integer.valueOf(id));
			}
			if (lecturer == null) {
				lecturer = Course2.findById(waveId).getLecturer();
			}
		}
		return lecturer;
	}

	/**
	 * Returns an empty string when no participant is linked, otherwise that participant's free
	 * field at this index.
	 */
	public final String getOptionText(int pIndex) {
		ParticipantRecord p = getParticipant();
		if (p == null) {
			return ""; //$NON-NLS-1$
		}
		return p.getFreeField(pIndex);
	}

	/**
	 * Unlike getLecturer, this has no fallback and can return null; a null result is not cached,
	 * so the next call looks it up again.
	 */
	public final Person getTutor() {
		if (tutor == null) {
			if (isTemporary()) {
				HashMap up = PendingQuestionnaireDao.getPendingData(-id);
				List names = (List)up.get("choose.tutor"); //$NON-NLS-1$
				Course2 c = Course2.findById(waveId);
				if (names != null && !names.isEmpty()) {
					tutor = PageBuilder.findByName((String)names.get(0), c.getAllPersons());
				}
			}
			else {
				tutor = Rating.findTutor(Integer.valueOf(id));
			}
		}
		return tutor;
	}

	public final ParticipantRecord getParticipant() {
		if (cryptedKey == null) {
			return null;
		}
		return ParticipantRecord.findById(cryptedKey);
	}

	/**
	 * Alle in einer Evaluation enthaltenen Participation objects als eine Liste
	 */
	public static List listForEvaluation(Evaluation evaluation) {
		// Collects the participations of every course in the evaluation, in course order.
		List result = new ArrayList();
		for (Course2 c : (List<Course2>)Course2.findAll(evaluation)) {
			result.addAll(c.getParticipations());
		}
		return result;
	}

	/**
	 * Pending participations get their person code by pending id; stored ones load a label by id.
	 */
	public final String getLabel() {
		if (isTemporary()) {
			return Comment.getPersonCodeByPendingId(-id);
		}
		else {
			return Comment.loadFromDB2(Integer.valueOf(id));
		}
	}
}
