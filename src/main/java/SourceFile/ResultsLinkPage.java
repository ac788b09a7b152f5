/*
 * Serves signed external links to results, questionnaires and PDFs. activateExternalPage first has
 * validateParams check the six parameters: date, checksum, anonymous id, view type, a
 * '#'-separated id list and a course id. It then creates or extends a session token whose domain
 * holds the courses found for those ids. Finally it redirects to a PDF URL or activates
 * AccessPanel at a level chosen by the view type. Subclasses supply the session prefix, secret,
 * salt, id lookup and token store, and may change the checksum type, result access and session
 * sharing.
 */
package SourceFile;

import com.twmacinta.util.MD5;

import de.talvano.zensus.Initializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

/**
 * This page appears as an access point for secured external access to the
 * results.
 */
abstract class ResultsLinkPage extends BaseQuestionnairePage implements IExternalPage {
	private static final Logger log = Logger.getLogger(ResultsLinkPage.class);

	private static boolean md5Initialized = false;

	/**
	 * Check parameters and direct to target page (if they are correct) or to
	 * error page
	 */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		// All parameter casts and indexes below depend on validateParams having passed: six
		// entries, non-blank strings and a known view type.
		String error = validateParams(parameters);
		if (error != null) {
			ErrorRedirector.redirectError(cycle, error, Subject.getRoot());
			return;
		}

		String anonymousIdentification = (String) parameters[2];
		// The token key is the subclass prefix followed by the anonymous id, so the same id under
		// two prefixes gives two separate tokens.
		final String token = this.getSessionPrefix() + anonymousIdentification;

		String courseSapId = (String) parameters[5];
		String viewtype = (String) parameters[3];

		// The id list may carry "#" encoded as "%23". For example, "A%23B" becomes "A#B", which
		// yields keys A and B, and the units found for both are collected; a key with no result
		// adds nothing.
		final String idList = ((String) parameters[4]).replaceAll("%23", "#");
		StringTokenizer stok = new StringTokenizer(idList, "#");
		Vector items = new Vector();
		while (stok.hasMoreTokens()) {
			String key = stok.nextToken();
			List item = lookupResults(key);
			if (item != null)
				items.addAll(item);
		}

		Subject subject;
		if (Initializer.isZensusDistribution()) {
			subject = Subject.getById(ZensusApplication.defaultSessionId);
		} else {
			subject = Subject.getRoot();
		}
		// The timeout property is in hours, so a value of 2 gives now plus 2 × 1000 × 3600 =
		// 7,200,000 ms. The long literal keeps the product in long arithmetic.
		Long sessionTimeout = Integer.valueOf(DefaultProperty.get("hagen.session.timeout", subject).getValue()) * 1000L * 3600L
				+ System.currentTimeMillis();

		// A new token gets a domain built from the collected courses. An existing token has its
		// expiry pushed forward and the courses added to its domain, with isSessionShared passed
		// along.
		if (!Token.exists(token)) {
			AuthDomain areas = AuthDomain.createWithVeranstaltungen(items, this.getSessionPrefix());
			Token.create(token, areas, getSessionStore(), sessionTimeout);
		} else {
			// update expiry
			Token.setExpiry(token, sessionTimeout);

			Token data = Token.find(token);
			AuthDomain areas = data.data.domain;
			areas.addCourses(items, isSessionShared());
		}

		// PDF views need the course id to resolve to a course with a PDF available; the first
		// lookup result is taken as that course.
		if (viewtype.equals("pdfdetailfreetexts") || viewtype.equals("pdfresults")
				|| viewtype.equals("pdfdetail")) {
			if (courseSapId == null || courseSapId.isEmpty()) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", Subject.getRoot());
				return;
			}
			List results = lookupResults(courseSapId);
			Course2 course = null;
			if (results != null && !results.isEmpty()) {
				course = (Course2) results.get(0);
			}
			if (course == null || !course.isPdfAvailable()) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", Subject.getRoot());
				return;
			}
			// Access Rule
			ResultAccessor accessRule;
			// The FLEXIBLE_RESULT_ACCESS feature chooses between a check on the course and token
			// and a check on the evaluation alone. Any non-null result leads to the same
			// resultsNotAvailableFromWhereYouAre message.
			if (Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS)) {
				accessRule = new FlexibleResultAccessor(course, Token.find(token), cycle);
			} else {
				accessRule = new DefaultResultAccessor(course.getEvaluation(), cycle);
			}
			error = accessRule.validate();
			if (error != null) {
				ErrorRedirector.redirectError(cycle, "errorMsg.resultsNotAvailableFromWhereYouAre", course.getEvaluation().getSubject());
				return;
			}
			try {
				ResultMode lecturerMode = ParallelCourseConfig.getLecturerMode(course);
				// The view type picks the display code and whether the participant must come from
				// getResultAccess. "pdfdetailfreetexts" gives e and "pdfresults" gives d, and both
				// ask unless the lecturer mode is ALL_DOZ_TOGETHER. "pdfdetail" gives i and asks
				// only in DOZ_SELECT mode. Otherwise the lecturer's participant info is used.
				boolean needsResultAccess = lecturerMode != ResultMode.ALL_DOZ_TOGETHER;
				String display = "d";
				if (viewtype.equals("pdfdetailfreetexts")) {
					display = "e";
				} else if (viewtype.equals("pdfdetail")) {
					display = "i";
					needsResultAccess = lecturerMode == ResultMode.DOZ_SELECT;
				} else if (viewtype.equals("pdfresults")) {
					display = "d";
				}
				ParticipantInfo participant;
				if (needsResultAccess) {
					participant = getResultAccess(course, anonymousIdentification);
				} else {
					participant = course.getLecturer().getParticipantInfo();
				}
				// A null participant, which is what the base getResultAccess returns, ends in the
				// access-denied error.
				if (participant != null) {
					String link = QuestionnairePdfServlet.buildPdfUrl(course.getCourseSpec(), participant, display, this.getQuestionnaireLanguage());
					cycle.getRequestContext().redirect(this.getEngine().getContextPath() + link);
				} else {
					ErrorRedirector.redirectError(cycle, "errorMsg.resultAccessDenied", course.getEvaluation().getSubject());
				}
			} catch (IOException e) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", course.getEvaluation().getSubject());
			}

		} else if (viewtype.equals("pdfquestionnaire")) {
			if (courseSapId == null || courseSapId.isEmpty()) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", Subject.getRoot());
				return;
			}
			List results = lookupResults(courseSapId);
			Course2 course = null;
			if (results != null && !results.isEmpty()) {
				course = (Course2) results.get(0);
			}
			if (course == null) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", Subject.getRoot());
				return;
			}
			// check if pdf publication is possible
			String pdfPublicationStatus = PublicationChecks.getPublicationStatusReason(course);
			// An empty reason lets the questionnaire PDF through. Three known reasons map to their
			// own message keys, and any other reason falls back to invalidParameter.
			if (!"".equals(pdfPublicationStatus)) {
				log.debug("no pdf quest reason: " + pdfPublicationStatus);
				String errorMsgKey = "errorMsg.invalidParameter";
				if ("no pdfquestionnaire".equals(pdfPublicationStatus)) {
					errorMsgKey = "errorMsg.noPdfQuest";
				} else if ("not public".equals(pdfPublicationStatus)) {
					errorMsgKey = "errorMsg.pdfQuestNotPublic";
				} else if ("no questions".equals(pdfPublicationStatus)) {
					errorMsgKey = "errorMsg.pdfQuestNoQuestions";

				}
				ErrorRedirector.redirectError(cycle, errorMsgKey, course.getEvaluation().getSubject());
				return;
			}
			try {
				String link = QuestionnairePdfServlet.buildPdfUrl(course.getCourseSpec(), course.getLecturer().getParticipantInfo(), "q", this.getQuestionnaireLanguage());
				cycle.getRequestContext().redirect(this.getEngine().getContextPath() + link);
			} catch (IOException e) {
				ErrorRedirector.redirectError(cycle, "errorMsg.invalidParameter", course.getEvaluation().getSubject());
			}

		} else {

			PageState2 state = new PageState2();
			state.token = token;

			// Validation lets only preview, questionnaire and results reach this branch, so access
			// always ends as 3, 1 or 2.
			int access = 0;

			if (viewtype.equals("preview")) {
				access = 3;
			}

			if (viewtype.equals("questionnaire")) {
				access = 1;
			}

			if (viewtype.equals("results")) {
				access = 2;

				if (courseSapId != null && !courseSapId.isEmpty()) {
					List results = lookupResults(courseSapId);
					if (results != null && !results.isEmpty()) {
						Course2 course = (Course2) results.get(0);
						state.setEvaluationId(course.getId());
						// get participant for lecturers when they access with
						// token
						if (ParallelCourseConfig.getLecturerMode(course) != ResultMode.ALL_DOZ_TOGETHER) {
							ParticipantInfo participant = getResultAccess(course,
									anonymousIdentification);
							if (participant != null) {
								state.personId = participant.id;
							} else {
								ErrorRedirector.redirectError(cycle, "errorMsg.resultAccessDenied", course.getEvaluation().getSubject());
								return;
							}
						}
					}
				}
			}
			AccessPanel.activate(cycle, state, access);
		}
	}

	protected ParticipantInfo getResultAccess(Course2 course, String secretKey) {
		return null;
	}

	protected boolean isSessionShared() {
		return true;
	}

	/** Validate parameters */
	private String validateParams(Object[] parameters) {
		// Checks run in order and each later one is skipped once error is set, so the key returned
		// names the earliest failure; null means every check passed.
		String error = null;
		// check if parameters are provided
		if (parameters == null || parameters.length == 0) {
			error = "errorMsg.needUrlParams";
		}
		// check if the parameters has correct count
		if (error == null) {
			if (parameters.length != 6) {
				error = "errorMsg.invalidNumberOfParameters";
			}
		}
		// check if parameters isn't empty
		String date = "";
		if (error == null) {
			date = (String) parameters[0];
			if (date == null || date.trim().length() == 0) {
				error = "errorMsg.invalidParameter";
			}
		}
		String checkSum = "";
		if (error == null) {
			checkSum = (String) parameters[1];
			if (checkSum == null || checkSum.trim().length() == 0) {
				error = "errorMsg.invalidParameter";
			}
		}
		String anonym = "";
		if (error == null) {
			anonym = (String) parameters[2];
			if (anonym == null || anonym.trim().length() == 0) {
				error = "errorMsg.invalidParameter";
			}
		}
		// check if the date format is correct
		if (error == null) {
			long linkDate = 0;
			try {
				// The shared format is cloned per call because SimpleDateFormat keeps mutable
				// parse state and is not thread-safe.
				Date parsedDate = ((SimpleDateFormat) dateFormat.clone()).parse(date);
				linkDate = parsedDate.getTime();
			} catch (ParseException pe) {
				error = "errorMsg.invalidDateParameter";
			}
			// check if link isn't too old or in the future
			long currentDate = System.currentTimeMillis();
			// The link time must lie within two hours either side of now: 2 × 60 × 60 × 1000 =
			// 7,200,000 ms. After a parse failure linkDate stays 0, but the error already set
			// skips this test.
			if (error == null && (linkDate < currentDate - 2 * 60 * 60 * 1000
					|| linkDate > currentDate + 2 * 60 * 60 * 1000)) {
				error = "errorMsg.linkExpired";
			}
		}
		String viewtype = "";
		if (error == null) {
			viewtype = (String) parameters[3];
			if (viewtype == null || viewtype.trim().length() == 0) {
				error = "errorMsg.invalidParameter";
			}
		}
		String ids = "";
		if (error == null) {
			ids = (String) parameters[4];
			if (ids == null || ids.trim().length() == 0) {
				error = "errorMsg.invalidParameter";
			}
		}
		// check if view type is known
		if (error == null) {
			if (!viewtype.equals("preview") && !viewtype.equals("questionnaire") && !viewtype.equals("results")
					&& !viewtype.equals("pdfdetailfreetexts")
					&& !viewtype.equals("pdfresults") && !viewtype.equals("pdfdetail")
					&& !viewtype.equals("pdfquestionnaire")) {
				error = "errorMsg.invalidParameter";
			}
		}
		// check that every id has a valid format
		if (error == null) {
			// Each id must give a non-null lookup result; an empty list still passes.
			ids = ids.replaceAll("%23", "#");
			String token = ids;
			StringTokenizer stok = new StringTokenizer(token, "#");
			while (error == null && stok.hasMoreTokens()) {
				token = stok.nextToken();
				if (lookupResults(token) == null) {
					error = "errorMsg.invalidParameter";
				}
			}
		}
		// check that the courseSapId occurs in the list of ids
		if (error == null) {
			String v = (String) parameters[5];
			// Wrapping both strings in "#" makes the match whole-id. For ids "12#345", course id
			// "34" is rejected because "#34#" does not occur in "#12#345#".
			if (v == null || v.trim().length() == 0 || ("#" + ids + "#").contains("#" + v + "#") == false) {
				error = "errorMsg.invalidParameter";
			}
		}
		// compute checksum
		if (error == null) {
			String cs = "";
			// MD5 hashes ids, secret, date, salt, anonymous id and view type concatenated.
			// HMAC-MD5 uses the secret as key over ids, course id, view type, date and anonymous
			// id, so the two types sign different fields in different orders.
			if (this.getChecksumType() == ChecksumType.MD5) {
				cs = md5Checksum(anonym, ids, date, viewtype, getSecret(), getSalt());
			} else {
				String sapId = (String) parameters[5];
				if (sapId == null || sapId.trim().length() == 0) {
					error = "errorMsg.invalidParameter";
				} else {
					cs = hmacChecksum(anonym, ids, date, viewtype, sapId, getSecret());
				}
			}

			// check if check sum is ok
			if (error == null && !MessageDigest.isEqual(cs.getBytes(StandardCharsets.UTF_8),
					checkSum.getBytes(StandardCharsets.UTF_8))) {
				error = "errorMsg.invalidCheckSum";
			}
		}
		return error;
	}

	abstract String getSessionPrefix();

	abstract String getSecret();

	abstract String getSalt();

	protected ChecksumType getChecksumType() {
		return ChecksumType.MD5;
	}

	/** Looks up the evaluation units for the given key */
	abstract List lookupResults(String query);

	private static synchronized String md5Checksum(String id, String ids, String date, String type, String secret, String salt) {
		// Native MD5 setup runs once, guarded by the flag, and the method's class-level lock keeps
		// two callers from both running it.
		if (!md5Initialized) {
			MD5.initNativeLibrary(false);
			md5Initialized = true;
		}

		MD5 md5 = new MD5();
		md5.Update(ids + secret + date + salt + id + type);
		return md5.asHex();
	}

	static String hmacChecksum(String id, String ids, String date, String type, String key, String secret) {
		return AppFrames.hmacMd5(secret, ids + key + type + date + id);
	}

	abstract TokenType getSessionStore();

	/** The format for the link created date parameter */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
}
