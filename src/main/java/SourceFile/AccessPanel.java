/*
 * Routes a web request for a survey, course or token to the questionnaire, results, preview,
 * selection, token input or error page, and separately wraps a text in a line-wrapped Swing text
 * area inside a bordered scroll pane. dispatch is the entry point. It checks for pending
 * maintenance, resolves and validates any token, and turns destination 0 into a page type. It then
 * hands off to dispatchToken, dispatchTokenEvaluations or dispatchDefault, which rely on
 * isEvaluationAccessible and end in showDestination, dispatchSubject or a page opener.
 * ensureInitialized sets up the server side once behind a static flag, and prepare runs it before
 * applyLocale picks the request's language.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import org.apache.tapestry.IEngine;
import org.apache.tapestry.IRequestCycle;

public class AccessPanel {
	/**
	 * Shared by all callers and set at the end of ensureInitialized even after a pool failure, so
	 * setup is attempted at most once per class loading.
	 */
	private static boolean initialized = false;
	private JTextArea textArea;
	private JScrollPane scrollPane;

	/**
	 * Synchronized so that concurrent first requests cannot run the setup twice.
	 */
	public static synchronized void ensureInitialized() {
		if (! initialized) {
			if (! Initializer.isInitialized()) {
				// Initializes with defaults first; a configured, non-blank webapp.property.file
				// then triggers a second initialization with that file.
				Initializer.initialize(null, null);
				String appFile;
				if (((appFile = AppPreferences.getProperty(
						"webapp.property.file")) != null) && !appFile.trim().isEmpty()) {
					Initializer.initialize(appFile, null);
				}

				AppPreferences.setProperty("model.caching", "false", false);

				final Database dbmsHolder = Initializer.getDbmsHolder();
				final DatabaseSettings serverDbConfig = AppFrames.getServerDatabase();
				try {
					// A pool failure is only printed; the method carries on and still marks itself
					// initialized.
					dbmsHolder.init(serverDbConfig);
				} catch (final PoolException e) { e.printStackTrace(); }
			}
			// Stellt den richtigen Message-Key ein, falls noetig
			Messages.setKeyPrefix(Initializer.getDistributionType().shortCode);
		}
		initialized = true;
	}

	/**
	 * An evaluation is reachable only when it is non-null, online, not closed and its subject is
	 * not archived. After that, a non-ANALYZE evaluation passes at once. An ANALYZE one passes
	 * only if it has online runs, or if Initializer.isQuestorProDistribution() holds and any of
	 * its courses has a current type other than ANALYZE.
	 */
	private static boolean isEvaluationAccessible(Evaluation eval) {
		if ((eval == null) ||(eval.getOnlineStatus() != OnlineStatus.ONLINE) || eval.isClosed()
				|| eval.getSubject().isArchived())
			return false;
		if (eval.getEvaluationType() != EvaluationType.ANALYZE)
			return true;
		if (Course2.hasOnlineRuns(eval))
			return true;
		if (Initializer.isQuestorProDistribution()) {
			for (final Course2 course2 : (List<Course2>) Course2.findAll(eval))
				if (course2.getCurrentType() != EvaluationType.ANALYZE)
					return true;
		}
		return false;
	}

	/**
	 * Removes every inaccessible evaluation from the Vector that getLinkedEvaluations returned and
	 * gives that Vector back; a null token gives a new empty Vector.
	 */
	private static Vector getTokenEvaluations(Token token) {
		if (token == null)
			return new Vector();
		final Vector result = token.data.links.getLinkedEvaluations();
		for (final Iterator iterator = result.iterator(); iterator.hasNext();) {
			final Evaluation evaluation = (Evaluation) iterator.next();
			if (! isEvaluationAccessible(evaluation) )
				iterator.remove();
		}
		return result;
	}

	/**
	 * Same filtering for the domain's courses, judged by each course's evaluation; a null domain
	 * gives an empty Vector.
	 */
	private static Vector getAccessibleCourses(AuthDomain authDomain) {
		if (authDomain == null)
			return new Vector();
		final Vector result = authDomain.getVeranstaltungen();
		for (final Iterator iterator = result.iterator(); iterator.hasNext();) {
			final Course2 course = (Course2) iterator.next();
			final Evaluation evaluation = course.getEvaluation();
			if (! isEvaluationAccessible(evaluation) )
				iterator.remove();
		}
		return result;
	}

	/**
	 * Checks run in this order: a downtime starting in under 10 minutes, an unknown token, an
	 * expired token, and a token with neither accessible evaluations nor courses each redirect to
	 * an error page and stop. For example, a downtime 9 minutes away shows the maintenance message
	 * even for a valid token.
	 */
	public static void dispatch(IRequestCycle cycle, PageState2 boxes, int destination) {
		Vector tokenEvaluations = null;
		Vector tokenCourses = null;
		Token token = null;

		final Evaluation selectedEval = boxes.resolveFach();
		final Course2 selectedCourse = boxes.resolveEvaluation();
		final String tokenCode = boxes.getToken();
		// A token of only whitespace counts as no token.
		final boolean hasToken = (tokenCode != null) && (tokenCode.trim().length() > 0);
		final Subject targetRef = resolveSubject(boxes);
		final ServerDowntime downtime = ServerDowntime.getNextDowntime();

		if ((downtime != null) && (downtime.getMinutesUntilStart() < 10)) {
			// Wartungsseite anzeigen
			ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.maintenance.pending", selectedEval,
					targetRef);
			return;
		}

		if (hasToken) {
			token = Token.find(tokenCode);
			if (token == null) {
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.tokenInvalid", selectedEval, targetRef);
				return;
			}

			// Expiry is compared in epoch milliseconds; a null expiry never expires.
			if ((token.data.expiry != null) && (System.currentTimeMillis() > token.data.expiry)) {
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.tokenExpired", selectedEval, targetRef);
				return;
			}

			tokenEvaluations = getTokenEvaluations(token);
			if (tokenEvaluations.isEmpty() && ((tokenCourses = getAccessibleCourses(token.data.links)).isEmpty())) {
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.tokenInvalid", selectedEval, targetRef);
				return;
			}
		}

		// Feststellung des Seitentyps
		if (destination == 0) {
			// RUN is the fallback when nothing selects a type. Example: no course or survey chosen
			// and a token with exactly one course in FINISHED state gives destination 2.
			EvaluationType myState = EvaluationType.RUN;

			if (selectedCourse != null)
				myState = selectedCourse.getCurrentType();
			else if (selectedEval != null)
				myState = selectedEval.getEvaluationType();
			else if ((tokenEvaluations != null) && (tokenEvaluations.size() == 1))
				myState = ((Evaluation) tokenEvaluations.firstElement()).getEvaluationType();
			else if ((tokenCourses != null) && (tokenCourses.size() == 1))
				myState = ((Course2) tokenCourses.firstElement()).getCurrentType();
			// Any type not listed leaves destination at 0, which reaches the default error branch
			// if showDestination or dispatchSubject handles it.
			switch (myState) {
			case PREPARE:
				destination = 3;		// Vorschau
				break;
			case RUN:
			case ANALYZE:
				destination = 1;		// Fragebogen
				break;
			case FINISHED:
				destination = 2;		// Ergebnisse
				break;
			}
		}

		if (hasToken) {
			if (! tokenEvaluations.isEmpty() ) {												// Aufruf mit Token fuer Fach
				dispatchToken(cycle, boxes, token, destination, tokenEvaluations);
			} else {																// Aufruf mit Token fuer Veranstaltung
				// With exactly one course its id is preset unless the request already named a
				// course, so dispatchTokenEvaluations takes its named-course branch.
				if (tokenCourses.size() == 1) {
					if (boxes.evaluationId == null)
						boxes.setEvaluationId(((Course2) tokenCourses.firstElement()).getEvaluationId());
				}
				dispatchTokenEvaluations(cycle, boxes, token, destination, tokenCourses);
			}
		} else {																								// Aufruf ohne Token:
			dispatchDefault(cycle, boxes, destination);
		}
	}

	/**
	 * Subject lookup order: the survey's subject, the course's evaluation's subject, the default
	 * session subject when Initializer.isZensusDistribution() holds, and otherwise the root
	 * subject.
	 */
	private static Subject resolveSubject(PageState2 state) {
		if (state.resolveFachId() != null)
			return state.resolveFach().getSubject();
		else if (state.evaluationId != null)
			return state.resolveEvaluation().getEvaluation().getSubject();
		else if (Initializer.isZensusDistribution())
			return Subject.getById(ZensusApplication.defaultSessionId);
		return Subject.getRoot();
	}

	/**
	 * Handles a token linked to courses. A named course must be accessible and in the token's
	 * list. Without one, the distinct evaluations of the courses decide: exactly one opens that
	 * evaluation, several show a selection.
	 */
	private static void dispatchTokenEvaluations(IRequestCycle cycle, PageState2 state,
			Token token, int destination, Vector tokenEvals)
	{
		if (state.evaluationId != null)
		{
			final Evaluation subjectRef = state.resolveEvaluation().getEvaluation();

			// contains compares the resolved Course2 by equals against the token's courses.
			if (!isEvaluationAccessible(subjectRef) || !tokenEvals.contains(state.resolveEvaluation())) {
				ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.tokenNotValidForVl", subjectRef,
						subjectRef.getSubject());
				return;
			}

			showDestination(cycle, state, token, destination, false);
		} else
		{
			final Vector unique = collectEvaluations(tokenEvals);
			if (unique.size() == 1)
			{
				// A single distinct evaluation means every listed course shares it, so the first
				// course's evaluation is that one.
				final Course2 course = (Course2) tokenEvals.elementAt(0);
				final Evaluation evaluation = course.getEvaluation();
				if (! isEvaluationAccessible(evaluation)) {
					ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.tokenNotValidForEval", evaluation,
							evaluation.getSubject());
					return;
				}

				state.fachId = course.getEvaluation().getId();
				EvaluationPageBase.openEvaluation(cycle, state);
			} else
				SelectionPageBase.showSelection(cycle, state, unique);
		}
	}

	/**
	 * Keeps the first-seen order and drops evaluations already present by equals; for example,
	 * courses of A, B and A give A and B.
	 */
	private static Vector collectEvaluations(Vector Veranstaltungen) {
		Vector result = new Vector();
		Course2 teff;
		for (final Iterator iterator = Veranstaltungen.iterator(); iterator.hasNext();) {
			teff = (Course2) iterator.next();
			if (! result.contains(teff.getEvaluation()) )
				result.add(teff.getEvaluation());
		}
		return result;
	}

	/**
	 * Destination codes: 1 is the questionnaire, 2 and 4 are results, 3 is the preview. With
	 * IpRestrict the token's remaining uses are also checked.
	 */
	private static void showDestination(IRequestCycle cycle, PageState2 state,
			Token token, int destination, boolean IpRestrict)
	{
		final Course2 selectedCourse = state.resolveEvaluation();
		final Evaluation selectedEval = selectedCourse.getEvaluation();

		boolean resultsAvailable;		// for tracing debugging
		String error;

		switch (destination) {
		case 1: {		// Fragebogen
			if (selectedCourse.getCurrentType() == EvaluationType.RUN) {
				// checkTokenUsage runs first, so "already used" for this course spec is reported
				// before any count of remaining uses.
				if ((error = checkTokenUsage(token, selectedCourse.getCourseSpec())) != null)
					ErrorRedirector.redirectErrorFor(cycle, error, selectedEval, selectedEval.getSubject());
				else if (IpRestrict && (error = getUsageError(token)) != null)
					ErrorRedirector.redirectErrorFor(cycle, error, selectedEval, selectedEval.getSubject());
				else
					QuestionnairePageBase.showQuestionnaire(cycle, state, null);
			} else
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.evalNotRunning", selectedEval,
						selectedEval.getSubject());
			break;
		}
		case 2:		// Ergebnisse
		case 4:
			// The destination, 2 or 4, is passed on to showResults unchanged.
			if (resultsAvailable = isResultAvailable(selectedCourse))
				ResultsPageBase.showResults(state, cycle, destination);
			else
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.resultsNotYetAvailable", selectedEval,
						selectedEval.getSubject());
			break;
		case 3:		// Vorschau
			PreviewPage.openPreview(cycle, state, null);
			break;
		default:
			ErrorPageBase.showError(cycle, new IllegalArgumentException(
					"Interner Fehler: DESTINATION unbekannt:" + destination));
		}
	}

	/**
	 * Handles a token linked to evaluations. An inaccessible selection returns without any
	 * redirect. A selected course must belong or be linked to the selected evaluation, and the token must link it.
	 */
	private static void dispatchToken(IRequestCycle cycle, PageState2 state, Token token, int destination, Vector tokenEvals)
	{
		if (state.evaluationId != null) {							// Token: Aufruf mit Veranstaltung
			final Course2 selectedCourse = state.resolveEvaluation();
			final Evaluation selectedEval;
			if (! isEvaluationAccessible(selectedEval = state.resolveFach()))
				return;

			// The token must list the evaluation, and the course must either belong to it or be
			// linked to it. For example, a course of evaluation A that is linked to B passes when
			// B is selected.
			if (tokenEvals.contains(selectedEval) && (selectedEval.equals(selectedCourse.getEvaluation()) || selectedCourse.isLinkedTo(selectedEval)))
				showDestination(cycle, state, token, destination, true);
			else {
				ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.tokenInvalidForEval", selectedEval,
						selectedEval.getSubject());
			}
		} else { 										// Token: Aufruf mit Fach
			if (state.resolveFachId() != null) {
				final Evaluation selectedEval;
				// Token: einzelnes Fach
				if (!isEvaluationAccessible(selectedEval = state.resolveFach()))
					return;

				if (tokenEvals.contains(selectedEval)) {
					EvaluationPageBase.openEvaluation(cycle, state);
				} else
					ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.tokenInvalidForEval", selectedEval,
							selectedEval.getSubject());
			} else {									// Token: mehrere Faecher
				// Here tokenEvals is non-empty, because dispatch has already rejected an empty
				// list. One evaluation with exactly one course skips the evaluation page and shows
				// that course directly.
				if (tokenEvals.size() == 1)
				{
					final Evaluation selectedEval = (Evaluation) tokenEvals.firstElement();
					state .fachId =selectedEval.getId();
					if (selectedEval.courseCount.count() != 1 )
						EvaluationPageBase.openEvaluation(cycle, state);
					else
					{
						// get(0) relies on courseCount having reported exactly one course.
						state.setEvaluationId(((Course2) (Course2.findAll(selectedEval).get(0))).getEvaluationId());
						showDestination(cycle, state, token, destination, true);
					}
				}
				else if (tokenEvals.size() > 1)
					SelectionPageBase.showSelection(cycle, state, tokenEvals);
			}
		}
	}

	/**
	 * Without a token: a course id goes to dispatchSubject, a survey id to the evaluation page,
	 * and nothing at all to the tokenInvalid error on the root subject.
	 */
	private static void dispatchDefault(IRequestCycle cycle, PageState2 state, int destination) {
		if (state.evaluationId != null) { // kein Token: Aufruf mit VL
			dispatchSubject(cycle, state, destination);
		} else if (state.resolveFachId() != null) {// kein Token: einzelnes Fach
			showEvaluationIfAccessible(cycle, state);
		} else
			// Aufruf ohne Fach oder Veranstaltung?
			ErrorRedirector.redirectError(cycle, /* errorMsg */"errorMsg.tokenInvalid", Subject.getRoot());
	}

	private static void showEvaluationIfAccessible(IRequestCycle cycle, PageState2 state) {
		Evaluation selectedEval = state.resolveFach();

		if (isEvaluationAccessible(selectedEval))
			EvaluationPageBase.openEvaluation(cycle, state);
		else
			ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.evalNotAccessible", selectedEval,
					selectedEval.getSubject());
	}

	/**
	 * A running questionnaire is always reached through the token input page here, with the
	 * destination passed along.
	 */
	private static void dispatchSubject(IRequestCycle cycle, PageState2 state, int destination) {
		// Ohne Token: einzelne Veranstaltung
		final Course2 selectedCourse = state.resolveEvaluation();
		final Evaluation selectedEval;

		if (! isEvaluationAccessible(selectedEval = selectedCourse.getEvaluation())) {
			ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.evalNotAccessible", selectedEval,
					selectedEval != null ? selectedEval.getSubject() : null);
			return;
		}

		boolean isAllowed;
		boolean resultsAvailable;		// for tracing debugging

		switch (destination) {
		case 1: {		// Fragebogen
			if (selectedCourse.getCurrentType() == EvaluationType.RUN)
				TokenInputPage.activateTokenInput(state, destination, cycle);
			else
				ErrorRedirector.redirectErrorFor(cycle, "errorMsg.evalNotRunning", selectedEval,
						selectedEval.getSubject());
			break;
		}
		case 2:		// Ergebnisse
		case 4:
			// When isResultAccessAllowed is true, available results go through token input; when
			// it is false, they are shown directly.
			isAllowed = isResultAccessAllowed(selectedEval, cycle);
			if (resultsAvailable = isResultAvailable(selectedCourse)) {
				if (isAllowed)
					TokenInputPage.activateTokenInput(state, destination, cycle);
				else
					ResultsPageBase.showResults(state, cycle, destination);
			} else
				ErrorRedirector.redirectErrorFor(cycle, /* errorMsg */"errorMsg.resultsNotYetAvailable",
						selectedEval, selectedEval.getSubject());
			break;
		case 3:		// Vorschau
			PreviewPage.openPreview(cycle, state, null);
			break;
		default:
			ErrorPageBase.showError(cycle, new IllegalArgumentException(
					"Interner Fehler: DESTINATION unbekannt:" + destination));
		}
	}

	/**
	 * RUN yields results only when intermediate results are enabled as a feature and allowed by
	 * the evaluation's setting.
	 */
	private static boolean isResultAvailable(Course2 course) {
		final EvaluationType state = course.getCurrentType();

		switch (state) {
		case PREPARE:
		case ANALYZE:
			return false;
		case RUN:
			final Boolean inter = isIntermediateResultsAllowed(course.getEvaluation());
			return inter.booleanValue();
		case FINISHED:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Zero or a negative count of remaining uses both count as used up.
	 */
	private static String getUsageError(Token token) {
		if (token.getRemainingUses() <= 0)
			return /* errorMsg */"errorMsg.tokenNoMoreUsages";
		else
			return null;
	}

	/**
	 * Candidate languages come from the course, then the survey's sorted items, then the person's
	 * terms, and then the root subject's terms (only when there is no person). The request's
	 * language is kept if the candidate set contains it; otherwise the first candidate is used.
	 * Example: course languages French and German with an English request give French. If no
	 * candidate is found, the locale falls back to German.
	 */
	public static void applyLocale(IRequestCycle cycle, PageState2 state) {
		IEngine eng = cycle.getEngine();
		Language contextLanguage = Language.getLanguage(eng.getLocale());
		Evaluation fach;
		Course2 EvalCourse;
		Subject datenherr;
		java.util.Locale locale = null;

		if (state != null) {
			EvalCourse = state.resolveEvaluation();
			fach = state.resolveFach();
			datenherr = state.resolvePerson();

			if (EvalCourse != null)
			{
				final List languages = EvalCourse.getLanguagesList();
				if (!languages.isEmpty())
					locale = languages.contains(contextLanguage) ? contextLanguage
							.getLocale() : ((Language) (languages.get(0))).getLocale();
			}

			if ((locale == null) && (fach != null))
			{
				final SortedSet languages2 = fach.getSortedItems();
				if (!languages2.isEmpty())
					locale = languages2.contains(contextLanguage) ? contextLanguage.getLocale()
							: ((Language) languages2.first()).getLocale();
			}

			if ((locale == null) && (datenherr != null))
			{
				final SortedSet languages2 = datenherr.getTerms();
				if (!languages2.isEmpty())
					locale = languages2.contains(contextLanguage) ? contextLanguage.getLocale()
							: ((Language) languages2.first()).getLocale();
			}
		}

		if ((locale == null) && ((state == null) || (state.resolvePerson() == null)))
		{
			SortedSet languages2 = Subject.getRoot().getTerms();
			if (!languages2.isEmpty())
				locale = languages2.contains(contextLanguage) ? contextLanguage.getLocale() : ((Language) languages2
						.first()).getLocale();
		}

		if ((locale == null) && ((state == null) || (state.resolvePerson() == null)))
		{
			SortedSet languages2 = Subject.getRoot().getTerms();
			if (!languages2.isEmpty())
				locale = languages2.contains(contextLanguage) ? contextLanguage.getLocale() : ((Language) languages2
						.first()).getLocale();
		}

		if (locale == null)
			locale = DefaultLocale.defaultLocale();

		// The locale is set only when it differs from the engine's current one.
		if (!eng.getLocale().equals(locale))
			eng.setLocale(locale);
	}

	/**
	 * A token already used for the spec fails first. Tokens whose type id equals that of
	 * TokenType.getTypeSix() are exempt from the check on remaining uses.
	 */
	public static String checkTokenUsage(Token token, CourseSpec spec) {
		if (token.isUsedIn(spec))
			return /* errorMsg */"errorMsg.tokenAlreadyUsed";
		else if (!token.data.tokenType.getId().equals(TokenType.getTypeSix().getId()) && token.getRemainingUses() <= 0)
			return /* errorMsg */"errorMsg.tokenNoMoreUsages";
		else
			return (null);
	}

	private static Boolean isIntermediateResultsAllowed(Evaluation evaluation) {
		return Initializer.isFeatureEnabled(Feature.INTERMED_RESULTS)
				&& DefaultSetting.intermediateResults.isAllowed(evaluation);
	}

	/**
	 * With the feature off, result access is never granted. The two fixed mode texts force false
	 * or true; any other mode grants access when the accessor's validate returns non-null.
	 */
	private static Boolean isResultAccessAllowed(Evaluation evaluation, IRequestCycle cycle) {
		if (! Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS))
			return Boolean.FALSE;
		final String resultAccess = DefaultSetting.accessMode.getAccessMode(evaluation);

		if (resultAccess.equals("Nur mittels IP-Netzbeschr\u00e4nkung"))
			return Boolean.FALSE;

		else if (resultAccess.equals("Nur mittels Token"))
			return Boolean.TRUE;

		else
			return new DefaultResultAccessor(evaluation, cycle).validate() != null;
	}

	/** The same check as checkTokenUsage, under the name the questionnaire page calls. */
	public static String checkAccess(Token token, CourseSpec spec) {
		return checkTokenUsage(token, spec);
	}

	/** The portal address, ending in a slash, to which page and service names are appended. */
	public static String getBaseUrl() {
		return getPortalUrl();
	}

	/** Sets up the server side once, as the servlets need it before their first request. */
	public static void init() {
		ensureInitialized();
	}

	/** Prepares a page request: the server side is set up and the request's language chosen. */
	public static void prepare(IRequestCycle cycle, PageState2 state) {
		ensureInitialized();
		applyLocale(cycle, state);
	}

	/** Sends the request on to the page of the destination, as dispatch does. */
	public static void activate(IRequestCycle cycle, PageState2 state, int destination) {
		dispatch(cycle, state, destination);
	}

	public static String getPortalUrl() {
		final DefaultProperty val = DefaultProperty.get("portal.url", Subject.getRoot());
		String url = val.getValue();

		url = url.replaceFirst("app$", "");
		if (!url.startsWith("http"))
			url = "http://" + url;
		if (!url.endsWith("/"))
			url += "/";

		return url;
	}

	public AccessPanel(String text, boolean editable) {
		this(text, null, editable);
	}

	/**
	 * With no size given, the text length picks the size: under 100 characters gives the compact
	 * size, 100 to 299 the medium size, and anything longer the standard size. Example: 250
	 * characters gives medium. A read-only area is also made non-opaque.
	 */
	public AccessPanel(String text, Dimension size, boolean editable) {
		textArea = new JTextArea(text);

		textArea.setFont(DialogUtils.defaultFont);

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		textArea.setEditable(editable);
		textArea.setOpaque(editable);

		scrollPane = DialogUtils.createScrollPaneFor(textArea);
		// One-pixel light gray line around the scroll pane.
		final Border lightGrayBorder = BorderFactory.createLineBorder(new Color(190, 190, 190), 1);
		scrollPane.setBorder(lightGrayBorder);
		if (size == null)
		{
			if (text.length() < 100)
				scrollPane.setPreferredSize(DialogUtils.compactDialogSize);
			else
			{
				if ((text.length() >= 100) && (text.length() < 300))
					scrollPane.setPreferredSize(DialogUtils.mediumDialogSize);
				else
					scrollPane.setPreferredSize(DialogUtils.standardDialogSize);
			}
		} else
			scrollPane.setPreferredSize(size);
	}

	public JTextArea getTextArea() {
		return this.textArea;
	}

	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}

	/** The text area, as the views that show text name it. */
	public JTextArea getTextPane() {
		return this.textArea;
	}

	public JTextArea getTextComponent() {
		return this.textArea;
	}

	/**
	 * Returns the existing area and creates nothing; the same holds for createScrollArea.
	 */
	public JTextArea createTextArea() {
		return this.textArea;
	}

	/** The scroll pane around the text area, the component to lay out. */
	public JScrollPane getPanel() {
		return this.scrollPane;
	}

	public JScrollPane getComponent() {
		return this.scrollPane;
	}

	public JScrollPane getView() {
		return this.scrollPane;
	}

	public JScrollPane getTextAreaPanel() {
		return this.scrollPane;
	}

	public JScrollPane createScrollArea() {
		return this.scrollPane;
	}

}
