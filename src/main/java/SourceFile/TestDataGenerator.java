/*
 * Fills the database with generated test records for system tests. These cover global evaluation
 * windows, answer texts, scale items, question catalogs and evaluations, each evaluation with
 * categories, course types, persons, courses, tokens and ratings, plus notice and help boxes for
 * subjects and the root subject. populateDatabase is the top-level path: it builds windows and
 * shared pools, then hands each subject to createEvaluationSet, which chains
 * createEvaluationInstances, createQuestionCatalogs, createCourses and evaluateCourse.
 * runEvaluation, createEvaluations and generateTestData fill a single evaluation or subject from
 * smaller pools. Values come from RandomIds, so results differ per run, and progress is reported
 * as sub-ranges of a listener's scale.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *	Hilfsklasse, die Testdaten erzeugt.
 *	Damit ist es m&ouml;glich die Datenbank
 *	oder Teile davon mit dummy Bl&ouml;cken,
 *	Evaluationsfragen, Antworttexten, ... zu
 *	f&uuml;llen, um Systemtests zu vereinfachen.
 */
public class TestDataGenerator {
	
	/**
	 *	Log4J Objekt
	 */
	private static final Logger logger = Logger.getLogger(TestDataGenerator.class);
	/**
	 *	Buffer f&uuml;r logging
	 */
	private static String logBuffer = "";

	/**
	 *	Diese Methode wird von der Initialisierung
	 *	aufgerufen, um die Datenbank mit Testdaten
	 *	zu f&uuml;llen.
	 *	@param progressScoring Umfang der Testdaten
	 *	@param listener ImportProgress
	 */
	public static void populateDatabase(ProgressScoring progressScoring, boolean singleCourse, boolean soloCourse, ImportProgressListener listener) {
		// mcScore sets how many global evaluation windows are built below, one per loop pass.
		int count = progressScoring.mcScore;
		// evaluations environment
		Vector GlobalEvaluations = new Vector();
		HashSet evalNames = new HashSet();
		// The loop counts down, and i % 5 picks the window kind. For count 5: i=5 and i=1 are
		// archive, i=4 takes the last branch, i=3 is runnable and i=2 is wasRunning.
		for (int i = count; i > 0; i--) {
			boolean wasRunning = false;
			boolean runnable = false;
			boolean isArchive = false;
			boolean isFuture = false;
			Calendar fromCal = Calendar.getInstance();
			Calendar toCal = Calendar.getInstance();
			// Remainders 0 and 1 both map to archive, so about two of every five windows lie years
			// in the past.
			if (i % 5 == 0 || i % 5 == 1) {
				isArchive = true;
			} else if (i % 5 == 2) {
				wasRunning = true;
			} else if (i % 5 == 3) {
				runnable = true;
			} else {
				isFuture = true;
			}
			// From 10–30 days back to 50–80 days ahead, so this window contains today.
			if (wasRunning) {
				fromCal.add(Calendar.DAY_OF_MONTH, -RandomIds.randomInt(10, 30));
				toCal.add(Calendar.DAY_OF_MONTH, +RandomIds.randomInt(50, 80));
			}
			// Both ends lie well ahead. The start is 390–1000 days away and the end 1100–2000 days
			// away.
			if (runnable) {
				fromCal.add(Calendar.DAY_OF_MONTH, +RandomIds.randomInt(390, 1000));
				toCal.add(Calendar.DAY_OF_MONTH, +RandomIds.randomInt(1100, 2000));
			}
			// Both ends are moved back here: the start by 40–60 days and the end by 10–15 days, so
			// the window has already closed.
			if (isFuture) {
				fromCal.add(Calendar.DAY_OF_MONTH, -RandomIds.randomInt(40, 60));
				toCal.add(Calendar.DAY_OF_MONTH, -RandomIds.randomInt(10, 15));
			}
			// The start is 2000–5000 days back and the end 1850–1900 days back.
			if (isArchive) { // zu lange her
				fromCal.add(Calendar.DAY_OF_MONTH, -RandomIds.randomInt(2000, 5000));
				toCal.add(Calendar.DAY_OF_MONTH, -RandomIds.randomInt(1850, 1900));
			}
			// java.sql.Date is built from the shifted calendars' epoch milliseconds.
			Date fromDate = new Date(fromCal.getTimeInMillis());
			Date toDate = new Date(toCal.getTimeInMillis());
			// The name is a subject prefix plus the start year. uniqueName alters it on a clash
			// and records it in evalNames, so the windows of one run get distinct names.
			String evalName = TestDataTexts.subjectPrefix() + " " + fromCal.get(Calendar.YEAR);
			String name = uniqueName(evalNames, evalName);
			GlobalEvaluation environment = GlobalEvaluation.createFromValues(name, fromDate, toDate, name, true, false);
			GlobalEvaluations.add(environment);
		}
		// Prefiller
		Vector answers;
		Vector itemPool;
		Vector catalogs = new Vector();
		// Reports index 1 of total 1 inside the progress range 0 to 5. Later steps use 6–10, 16–30
		// and 31–40 of the same scale.
		reportProgress(listener, 1, 1, 0, 5, "Erzeuge Fach");
		// subjects
		Vector subjects = new Vector();
		// Only the default subject is put into the list, so the per-subject loops below run over
		// that list.
		subjects.add(AppContext.getDefaultSubject());
		// general answers
		answers = createAnswers(40, listener, 6, 10);
		// item pool
		itemPool = createItemPool(3);
		// Starts the shared catalog list empty. Unless the branch below fills it, addRandomGroups
		// in createEvaluationSet returns nothing.
		catalogs = new Vector();
		// generate evaluations owner secretariats
		createOwnerGroups(subjects, false);
		// root special
		if (subjects.size() > 1) { // only if more than one subject
			// paddedSize decides how many unpublished root catalogs are created.
			int rootCount = progressScoring.paddedSize();
			Vector rootSubjectCatalogs = new Vector();
			rootSubjectCatalogs.addAll(createQuestionCatalogs(Subject.getRoot().getPublishedSpecial(), RandomIds.randomInt(1, 3), RandomIds.randomInt(3, 4), 7, itemPool, answers, listener, 16, 2));
			rootSubjectCatalogs.addAll(createQuestionCatalogs(Subject.getRoot().getUnpublishedSpecial(), rootCount, RandomIds.randomInt(3, 4), 7, itemPool, answers, listener, 2, 20));
			catalogs = rootSubjectCatalogs;
			// special catalogs for each subject
			double subjectFrom = 21;
			// Splits progress 21–30 evenly. With 3 subjects, each subject advances the start by 3.
			double subjectStep = 9.0 / subjects.size();
			for (Iterator iterate = subjects.iterator(); iterate.hasNext(); ) {
				Subject subject = (Subject) iterate.next();
				int subjectCount = progressScoring.paddedSize();
				double subjectTo = subjectFrom + subjectStep;
				Vector subjectCatalogs = new Vector();
				// Zero or one published special catalog per subject, each with 3–4 groups of up to
				// 7 questions.
				subjectCatalogs.addAll(createQuestionCatalogs(subject.getPublishedSpecial(), RandomIds.randomInt(0, 1), RandomIds.randomInt(3, 4), 7, itemPool, answers, listener, subjectFrom, (subjectTo-subjectFrom)/2));
				subjectCatalogs.addAll(createQuestionCatalogs(subject.getUnpublishedSpecial(), subjectCount, RandomIds.randomInt(0, 1), 7, itemPool, answers, listener, (subjectTo-subjectFrom)/2, subjectTo));
				// The subject catalogs join the root catalogs in one pool, which later evaluations
				// draw from at random.
				catalogs.addAll(subjectCatalogs);
				subjectFrom += subjectStep;
			}
		}
		// evaluations pro subject
		double from = 31;
		// The 31–40 range is split evenly over subjects. With one subject it gets the whole range.
		double step = 9.0 / subjects.size();
		for (Iterator iterate = subjects.iterator(); iterate.hasNext(); ) {
			Subject subject = (Subject) iterate.next();
			// pageSize is passed as the subject size and itemCount as the evaluation count; the
			// evaluation-count argument is doubled inside createEvaluationSet.
			createEvaluationSet(GlobalEvaluations, answers, itemPool, catalogs, subject, progressScoring.pageSize, progressScoring.itemCount, false, false, listener, from, from+step);
			from += step;
		}
		// notices
		createInfoNotes(subjects);
		createHelpNotes(subjects);
		createNotices(subjects);
		// OK
		logMessage("Datenbank erfolgreich gefüllt");
	}

	/**
	 *	Erzeugt Evaluationen im Zielfach.
	 *	@param countSubject Umfang im Zielfach
	 *	@param evaluationCount Evaluationen im Zielfach
	 *	@param isArchive ist archiv
	 */
	public static Vector createEvaluations(Subject zielSubject, int countSubject, int evaluationCount, boolean isArchive, ImportProgressListener listener) {
		// Builds its own pools: 20 answer drafts reported at 0–5 and a pool of 2 scales. No global
		// windows or shared catalogs are passed.
		Vector answers = createAnswers(20, listener, 0, 5);
		Vector itemPool = createItemPool(2);
		double from = 11;
		double to = 100;
		// The result is the list of evaluations that createEvaluationSet created for the subject.
		return createEvaluationSet(new Vector(), answers, itemPool, new Vector(), zielSubject, countSubject, evaluationCount, false, isArchive, listener, from, to);
	}

	/* Methoden, um ein Fach vollständig zu füllen */

	/**
	 *	Erzeugt eine Reihe von Evaluationen.<br>
	 *	Fragenkataloge, Kategorien und Veranstaltungstypen werden angelegt und ausgef&uuml;llt
	 *	@param GlobalEvaluations environment
	 *	@param answers
	 *	@param itemPool items
	 *	@param catalogs fixed catalogs
	 *	@param subject zu bearbeitendes Fach
	 *	@param countSubject Umfang im Zielfach
	 *	@param evaluationCount Evaluationen im Zielfach
	 *	@param isArchive Archiv befüllen?
	 *	@param listener ImportProgress
	 *	@param from Anfang Fortschritt
	 *	@param to Ende Fortschritt
	 *	@return Evaluationen
	 */
	private static Vector createEvaluationSet(Vector GlobalEvaluations, Vector answers, Vector itemPool, Vector catalogs,		Subject subject, int countSubject, int evaluationCount, boolean evalueStudent, boolean isArchive, ImportProgressListener listener,	double from, double to) {
		Vector evaluationen;
		Vector owners;
		Vector persons;
		Vector fragekatalog;

		// step
		double step = (to-from)/100;
		// secretariats
		int secreten = RandomIds.randomInt(1, 5);
		logMessage("Sekretariate");
		owners = new Vector();
		HashSet evalNames = new HashSet();
		for(int i=0; i < secreten; i++) {
			// uniqueName already adds the name to evalNames; the add below leaves the set
			// unchanged.
			String name = uniqueName(evalNames, "Sekretariat " + TestDataTexts.randomFirstName());
			Secretariat owner = Secretariat.create(name, subject);
			evalNames.add(name);
			owners.add(owner);
		}
		// At least 5 persons, plus one per 300 units of subject size. For example, 900 gives 8.
		persons = createPersons(subject, owners, countSubject / 300 + 5);
		// The left shift doubles the count, so an evaluation count of 3 creates 6 evaluations.
		evaluationen = createEvaluationInstances(GlobalEvaluations, subject, (evaluationCount<<1), listener, from, from+step);
		// Kept as a double so reportProgress can compute fractions.
		double dTotal = evaluationen.size();
		int evalIndex = 0;
		for (Iterator itEvalueste = evaluationen.iterator(); itEvalueste.hasNext();) {
			// Per-evaluation progress spans the whole from..to range, including the first step
			// already used for the instances.
			reportProgress(listener, evalIndex++, dTotal, from, to, "Fülle Evaluation");
			Evaluation evaluation = (Evaluation) itEvalueste.next();
			logMessage("Erzeuge Evaluation:" + evaluation.getLabel(true));
			// Fragenkataloge erzeugen
			fragekatalog = createQuestionCatalogs(evaluation, RandomIds.randomInt(5, 8), RandomIds.randomInt(3, 4), 7, itemPool, answers, null, 1, 1);
			// Zusätzliche random Kataloge (unabhängig)
			fragekatalog.addAll(addRandomGroups(catalogs, evaluation, RandomIds.randomInt(0, 2)));
			// Kategorien erzeugen
			addStudyCategories(evaluation);
			// Typen erzeugen und Item-Gruppenverknüpfung
			addGroups(evaluation, RandomIds.randomInt(4, 7));
			// Must follow addGroups, because assignGroupItems only distributes catalogs over
			// course types that already exist for the evaluation.
			assignGroupItems(evaluation, fragekatalog);
			// Categories and types exist by now, so createCourses does not need to create its
			// fallback ones.
			Vector veranstaltungen = createCourses(evaluation, persons, RandomIds.randomInt(10, 20), null, 1, 1);
			// PREPARE evaluations get courses but no ratings.
			if (evaluation.getEvaluationType() != EvaluationType.PREPARE) {
				// Height of total is diff by status
				int hTotals = ProgressScoring.minimumHeight(evaluation.getEvaluationType(), countSubject);
				for (Iterator itVeranstaltunge = veranstaltungen.iterator(); itVeranstaltunge.hasNext();) {
					Course2 course = (Course2) itVeranstaltunge.next();
					// Draws between 70% and 130% of the base. A base of 20 gives 14 to 26.
					int countEval = RandomIds.randomInt(
						(int)(hTotals * 0.7),
						(int)(hTotals * 1.3));
					// Quadruples by a shift of two. For example, 26 becomes 104 before the cap.
					if (RandomIds.chance(10)) { // 10% we have extra large groups
						countEval = countEval<<2;
					}
					// Start evaluating
					if (countEval > 40) { // Hard limit
						countEval = 40;
					}
					// isArchive goes into the parameter that, in buildAnswers, switches choices to
					// uniform random picks instead of picks near the course's preferred middle.
					evaluateCourse(course, countEval, false, isArchive, null);
				}
			}
			// tokens anlegen
			createTokens(evaluation,
				(evaluation.getEvaluationType()==EvaluationType.RUN) ? countSubject / 10 + RandomIds.randomInt(8, 12) : 0,
				null, 1, 1);
		}
		// Evaluations are returned in creation order.
		return evaluationen;
	}

	/**
	 *	Starte eine Evaluation. Erstellt Fragenkataloge,
	 *	Gruppen, Personen, Veranstaltungen.
	 *	Dann startet Bewertungen (analog Groesse)
	 *	@param evaluation, die erzeugt wurde
	 *	@param countCourse Anzahl Veranstaltungen
	 *	@param countEval Anzahl Bewertungen randomisiert
	 *	@param listener auch als Null &uuml;bergebbar
	 */
	public static void runEvaluation(Evaluation evaluation, int countCourse, int countEval, boolean isArchive, boolean evaluStudents, ImportProgressListener listener) {
		Vector owners;
		Vector persons;
		Vector fragekatalog;
		Vector answers;
		Vector itemPool;
		Vector veranstaltungen;
		// possible answers
		answers = createAnswers(20, listener, 0, 5);
		itemPool = createItemPool(2);
		// Creates 5–8 catalogs directly on the given evaluation.
		fragekatalog = createQuestionCatalogs(evaluation, RandomIds.randomInt(5, 8), RandomIds.randomInt(3, 4), 7, itemPool, answers, null, 1, 1);
		// Kategorien erzeugen
		addStudyCategories(evaluation);
		// Typen erzeugen und Item-Gruppenverknüpfung
		addGroups(evaluation, RandomIds.randomInt(4, 7));
		// Runs after addGroups, so the new course types receive catalogs.
		assignGroupItems(evaluation, fragekatalog);
		// Personen
		owners = new Vector();
		// Persons here belong only to the Secretariat.none owner.
		owners.add(Secretariat.none);
		// Person count follows the same formula as createEvaluationSet, but uses the rating count:
		// countEval / 300 + 5.
		persons = createPersons(evaluation.getSubject(), owners, countEval / 300 + 5);
		veranstaltungen = createCourses(evaluation, persons, countCourse, null, 1, 1);
		// Status is forced to RUN before minimumHeight is asked, so the base is always the
		// running-evaluation height.
		evaluation.setEvaluationType(EvaluationType.RUN);
		// Height of total is diff by status
		int hTotals = ProgressScoring.minimumHeight(evaluation.getEvaluationType(), countEval);
		for (Iterator itVeranstaltunge = veranstaltungen.iterator(); itVeranstaltunge.hasNext();) {
			Course2 course = (Course2) itVeranstaltunge.next();
			// Same spread as in createEvaluationSet: 70–130% of the base, quadrupled 10% of the
			// time, capped at 40.
			int countAns = RandomIds.randomInt((int)(hTotals * 0.7), (int)(hTotals * 1.3));
			if (RandomIds.chance(10)) { // 10% we have extra large groups
				countAns = countAns<<2;
			}
			if (countAns > 40) { // Hard limit
				countAns = 40;
			}
			// evaluStudents true makes every rating pass -1 as student count; no tokens are
			// created on this path.
			evaluateCourse(course, countAns, evaluStudents, isArchive, null);
		}
	}

	// nutzen zufällige ids
	private static Collection addRandomGroups(Vector catalogs, Evaluation evaluation, int count) {
		// Returns the catalogs it attached. The result is empty when the pool is empty or count is
		// 0.
		Vector created = new Vector();
		if (catalogs.isEmpty()) {
			return created;
		}
		// The size bound stops the loop once every pool entry was picked, so the rejection loop
		// below cannot run without end.
		for (int i = 0; i < count && created.size() < catalogs.size(); i++) {
			QuestionCatalog2 catalog;
			// Redraws until it hits a catalog not yet attached in this call.
			do {
				catalog = (QuestionCatalog2) randomElement(catalogs);
			} while (created.contains(catalog));
			evaluation.addCatalog(catalog);
			created.add(catalog);
		}
		return created;
	}

	// Item_gruppe typ Verknüpfung
	private static void assignGroupItems(Evaluation evaluation, Vector allGroups) {
		// The index keeps running across types, so catalogs are dealt round-robin. With 3 catalogs
		// and types taking 2, 1 and 2, they get c0 c1, then c2, then c0 c1. allGroups must not be
		// empty, as the modulo would divide by zero.
		int index = 0;
		for (Iterator itTypes = CourseType.listByEvaluation(evaluation).iterator(); itTypes.hasNext();) {
			CourseType currentType = (CourseType) itTypes.next();
			ArrayList subItems = new ArrayList();
			// The bound is drawn again on every loop check, so the number of catalogs per type is
			// not a single fixed draw.
			for (int i = 0; i < RandomIds.randomInt(1, 3); i++) {
				subItems.add(allGroups.elementAt(index++ % allGroups.size()));
			}
			currentType.setSubItems(subItems);
			// Each type is saved right after its catalogs are set.
			currentType.save();
		}
	}

	/**
	 *	Erzeugt Hinweise.
	 */
	private static void createNotices(Vector alle) {
		// Each subject gets 10 saved boxes, but at most one of them is attached, with 80% chance.
		for (Iterator fach = alle.iterator(); fach.hasNext();) {
			Subject subject = (Subject) fach.next();
			Vector boxen = new Vector();
			for (int i = 0; i < 10; i++) {
				BoxFactory box = createNote("Information", TestDataTexts.randomInfoText());
				boxen.add(box);
			}
			if (RandomIds.chance(80)) { // 80% of subjects have at least one notice
				BoxFactory box = (BoxFactory) randomElement(boxen);
				BoxFactory.addPage(HintsPage.hintsLabel, subject, box, true);
			}
		}
		// Four university-wide boxes. The root gets up to four attachments, each with 60% chance,
		// and the same box may be picked more than once.
		Vector boxen = new Vector();
		for (int i = 0; i < 4; i++) {
			BoxFactory box = createNote("Uni-Hinweis", TestDataTexts.randomInfoText());
			boxen.add(box);
		}
		Subject root = Subject.getRoot();
		for (int i = 0; i < 4; i++) {
			if (RandomIds.chance(60)) {
				BoxFactory box = (BoxFactory) randomElement(boxen);
				BoxFactory.addPage(HintsPage.hintsLabel, root, box, true);
			}
		}
	}

	/**
	 *	Erzeugt eine Dummy Box.
	 */
	private static BoxFactory createNote(String title, String text) {
		// The box starts from an empty IdName. It holds only the German title and text, and is
		// saved before callers attach it to a page.
		IdName data = new IdName();
		BoxFactory box = BoxFactory.create(data);
		TranslationEntry translation = new TranslationEntry(title, text);
		box.setText(Language.getLanguage("de"), translation);
		box.save();
		return box;
	}

	/**
	 *	Erzeugt Informationen.
	 */
	private static void createInfoNotes(Vector alle) {
		for (Iterator fach = alle.iterator(); fach.hasNext();) {
			Subject subject = (Subject) fach.next();
			// Each system page gets a box with 60% chance. The help page check comes after the
			// draw, so that page still uses up a random value.
			for (int i = 0; i < PortalHelpTexts.systemPages.length; i++) {
				if (RandomIds.chance(60)) {
					if (PortalHelpTexts.systemPages[i].equals(HelpPageConstants.helpPageName)) {
						// Hilfe hat eigenen Mechanismus
						continue;
					}
					// Here the help page is skipped; createHelpNotes fills pages separately from
					// its own name list.
					BoxFactory box = createNote("Information", TestDataTexts.randomInfoText());
					BoxFactory.addPage(PortalHelpTexts.systemPages[i], subject, box, true);
				}
			}
		}
		Subject root = Subject.getRoot();
		// The loop runs once: only the first home page of the root can get a box, with 20% chance.
		for (int i = 0; i < 1; i++) { // nur die erste Startseite
			if (RandomIds.chance(20)) {
				BoxFactory box = createNote("Information der Hochschule", TestDataTexts.randomInfoText());
				BoxFactory.addPage(PortalHelpTexts.homePages[0], root, box, true);
			}
		}
	}

	/**
	 *	Erzeugt Hilfestellungen.
	 */
	private static void createHelpNotes(Vector alle) {
		// Boxes go to the names from getHelpNames. Each subject page gets one with 70% chance, and
		// root pages with 30%.
		String[] language = PortalHelpTexts.getHelpNames();
		for (Iterator fach = alle.iterator(); fach.hasNext();) {
			Subject subject = (Subject) fach.next();
			for (int i = 0; i < language.length; i++) {
				if (RandomIds.chance(70)) {
					BoxFactory box = createNote("Hilfe", TestDataTexts.randomHelpText());
					BoxFactory.addPage(language[i], subject, box, true);
				}
			}
		}
		Subject root = Subject.getRoot();
		for (int i = 0; i < language.length; i++) {
			if (RandomIds.chance(30)) {
				BoxFactory box = createNote("Hochschulweite Hilfe", TestDataTexts.randomHelpText());
				BoxFactory.addPage(language[i], root, box, true);
			}
		}
	}

	/**
	 *	Erzeugt Fragenkataloge.
	 *	@param evaluation zu bearbeitende Evaluation
	 *	@param maxCatalogs Anzahl Kataloge
	 *	@param maxGroups Anzahl Gruppen pro Katalog
	 *	@param maxQuestions Fragen pro Gruppe
	 *	@param listener ImportProgress
	 */
	private static Vector createQuestionCatalogs(Evaluation evaluation,
		int maxCatalogs,
		int maxGroups,
		int maxQuestions,
		Vector itemPool,
		Vector answers,
		ImportProgressListener listener,
		double from, double to) {
		// maxCatalogs catalogs are created in sequence, and the loop index becomes each catalog's
		// position.
		logMessage("Erzeuge " + maxCatalogs + " Kataloge");
		Vector fragekatalog = new Vector();
		for (int i = 0; i < maxCatalogs; i++) {
			reportProgress(listener, i, maxCatalogs, from, to, "Erzeuge Kataloge");
			String catalog = TestDataTexts.randomCatalogName();
			// The random name is passed twice, as both name and label argument, with an empty
			// fourth text.
			QuestionCatalog2 newCatalog = QuestionCatalog2.create(catalog, evaluation, catalog, "", i);
			// Groups and questions are filled before the catalog is collected. fillQuestionGroup
			// saves the catalog.
			fillQuestionGroup(newCatalog, maxGroups, maxQuestions, itemPool, answers);
			fragekatalog.add(newCatalog);
		}
		return fragekatalog;
	}

	/**
	 *	F&uuml;llt einen Katalog mit Fragengruppen.
	 *	Eine Gruppe wird als reine Skalen-Gruppe angelegt.
	 *	@param catalog Zielkatalog
	 *	@param maxGroups Anzahl Gruppen im Katalog
	 *	@param maxQuestions Anzahl Fragen pro Gruppe
	 */
	private static void fillQuestionGroup(QuestionCatalog2 catalog, int maxGroups,	int maxQuestions, Vector itemPool, Vector answers) {
		appendLog("Erzeuge Fragengruppen:");
		// Tracks whether a scale-only group exists yet; at most one is created per catalog.
		boolean tutorExists = false;
		for (int gp = 0; gp < maxGroups; gp++) {
			// 70% of groups would be scale-only, but after the first one, this is forced off
			// below.
			Boolean exclusiveGroup = RandomIds.chanceBoxed(70); // nur 30% sind simple
			if (tutorExists) { // only one special group
				exclusiveGroup = Boolean.FALSE;
			}
			// Groups 0, 3, 6 and so on get a tutor block title, and their questions get the repeat
			// flag.
			boolean cmHeader = (gp % 3 == 0);
			String title = cmHeader ? TestDataTexts.tutorBlockName() : TestDataTexts.blockName();
			// parent group
			QuestionBlockData questionGroup = new QuestionBlockData(
				title,
				catalog.getTopBlock(), gp, false, false,
				// testdaten immer veranstaltungen
				RepeatMode.VERANSTALTUNG);
			// findByData turns the block data into the persisted parent group, with the catalog's
			// top block as parent.
			QuestionBlock parentGroup = QuestionBlock.findByData(questionGroup);
			// If no scale-only group exists by the last group, that group is forced to be one, so
			// every catalog has one.
			if (!tutorExists && gp == maxGroups-1) { // ensure at least one scale group
				exclusiveGroup = Boolean.TRUE;
			}
			if (!tutorExists && exclusiveGroup) {
				// The parameter itself is raised by 30% (7 becomes 9). Groups after this one keep
				// the larger value, since tutorExists is set below.
				maxQuestions = (int)(maxQuestions * 1.3);
			}
			appendLog("Erzeuge Fragen:");
			Vector questions = new Vector();
			// The weighted type table is drawn for every group, though scale-only groups ignore
			// it.
			QuestionType3[] types = randomQuestionTypes();
			// For maxQuestions 7 this draws from 3 to 10 (2+1 and 9+1). After the raise to 9, it
			// draws from 3 to 12.
			int questionCount = RandomIds.randomInt((int)(maxQuestions * 0.3) + 1, (int)(maxQuestions * 1.3) + 1);
			// A scale-only group uses one randomly chosen scale for all its questions.
			if (exclusiveGroup) {
				// nur Skalenfragen mit einer gemeinsamen Skala
				AnswerRange2 item = (AnswerRange2) randomElement(itemPool);
				Vector singleItem = new Vector();
				singleItem.add(item);
				questions.addAll(createQuestions(parentGroup, new QuestionType3[]{QuestionType3.SCALED}, cmHeader, questionCount, singleItem, answers));
			} else {
				questions.addAll(createQuestions(parentGroup, types, cmHeader, questionCount, itemPool, answers));
			}
			logMessage("");
			if (!tutorExists && exclusiveGroup) { // Makiert TutorGruppe
				tutorExists = true;
			}
			appendLog(".");
		}
		// The catalog is saved once, after all of its groups are built.
		catalog.save();
		// flush log
		logMessage("");
	}

	/**
	 *	Erzeugt Tokens f&uuml;r eine Evaluation.
	 */
	private static Vector createTokens(Evaluation evaluation, int count, ImportProgressListener listener, double from, double to) {
		Vector tokens = new Vector();
		// Each call creates a new auth domain for the evaluation and adds the tokens to it.
		AuthDomain group = AuthDomain.create(evaluation);
		TokenType issuer = TokenType.getDefault();
		appendLog(new StringBuilder().append("Erzeuge ").append(count).append("Tokens:").toString());
		for (int i = 0; i < count; i++) {
			// A null listener is passed, so no progress is reported here.
			reportProgress(null, i, count, 1, 1, "Erzeuge Token");
			// Each token gets a random 10-character code.
			String code = RandomCodes.generate(10);
			tokens.addElement(Token.create(code, group, issuer));
			appendLog(".");
		}
		// One more token uses the evaluation id as its code (id 42 gives "42"). It is not part of
		// the returned list.
		Token.create(new StringBuilder().append(evaluation.getId()).toString(), group, issuer);
		logMessage("");
		return tokens;
	}

	/**
	 *	Erzeugt Veranstaltungen.
	 *	@param evaluation Ziel-Evaluation
	 *	@param persons auswahl
	 *	@param maxCourses Anzahl Veranstaltungen
	 *	@param listener ImportProgress
	 */
	public static Vector createCourses(Evaluation evaluation, Vector persons, int maxCourses, ImportProgressListener listener, double from, double to) {
		Vector veranstaltungen = new Vector();
		appendLog(new StringBuilder().append("Erzeuge ").append(maxCourses).append(" Veranstaltungen").toString());
		for (int i = 0; i < maxCourses; i++) {
			reportProgress(listener, i, maxCourses, from, to, "Erzeuge Veranstaltung");
			// The responsible person is random. An empty person list gives null through
			// randomElement.
			Person verantwortlich = (Person) randomElement(persons);
			String name = TestDataTexts.courseName();
			BoxFactory dummyText = null;
			if (RandomIds.chance(40)) { // 40% mit Hinweis
				dummyText = createNote("Bitte beachten", TestDataTexts.randomInfoText());
			}
			// A random course number between 11000 and 80000, kept as a string.
			String hisNumber = new StringBuilder().append(RandomIds.randomInt(11000, 80000)).toString();
			// Categories are looked up on every pass. If the evaluation has none, the four study
			// categories are created first.
			Vector vzs = Category.findByEvaluation(evaluation);
			if (vzs.isEmpty()) {
				addStudyCategories(evaluation);
				vzs = Category.findByEvaluation(evaluation);
			}
			// Kategorie erzeugt
			Category category = (Category) vzs.elementAt(RandomIds.randomInt(0, vzs.size()));
			Vector groups = CourseType.listByEvaluation(evaluation);
			// If no course types exist, five are added before one is picked.
			if (groups.isEmpty()) {
				addGroups(evaluation, 5);
				groups = CourseType.listByEvaluation(evaluation);
			}
			// Gruppe anlegen
			int groupIndex = RandomIds.randomInt(1, groups.size());
			CourseType type = (CourseType) groups.elementAt(groupIndex - 1);
			// Attribute
			CourseSpec courseSpec = new CourseSpec(
				evaluation,
				hisNumber,
				name,
				verantwortlich,
				category,
				type,
				null,
				0,
				Boolean.valueOf(RandomIds.chance(90)), // 90% are lectures
				dummyText,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null
			);
			Course2 course = Course2.create(courseSpec);
			// 30% of courses get 1–3 tutors. The same person can appear more than once, since
			// tutors are not deduplicated.
			if (RandomIds.chance(30)) { // 30% with tutors
				int howMany = RandomIds.randomInt(1, 3);
				ArrayList tutors = new ArrayList();
				for (int i2 = 0; i2 < howMany; i2++) {
					Person verant = (Person) randomElement(persons);
					tutors.add(verant);
				}
				course.setTutors(tutors);
			}
			// 5% get deputies. Duplicates are skipped, so fewer than howMany may result.
			if (RandomIds.chance(5)) { // 5% with deputies
				int howMany = RandomIds.randomInt(1, 4);
				ArrayList deputies = new ArrayList();
				for (int i2 = 0; i2 < howMany; i2++) {
					Person verant = (Person) randomElement(persons);
					if (!deputies.contains(verant)) {
						deputies.add(verant);
					}
				}
				course.setAdditionalDozenten(deputies);
			}
			veranstaltungen.addElement(course);
			appendLog(".");
		}
		logMessage("");
		return veranstaltungen;
	}

	/**
	 *	Erzeugt Personen.
	 */
	private static Vector createPersons(Subject subject, Vector owners, int maxLNumber) {
		appendLog("Personen:");
		Vector persons = new Vector();
		// Each person gets a random owner from the list, and the flag passed after the empty
		// string is true for 80% of persons.
		for (int i = 0; i < maxLNumber; i++) {
			String lastName = TestDataTexts.randomLastName();
			persons.addElement(Person.createFromFields(
				TestDataTexts.randomFirstName(),
				lastName,
				TestDataTexts.randomExtId(),
				TestDataTexts.randomAdditional(),
				(Secretariat)randomElement(owners),
				"",
				RandomIds.chance(80),
				false,
				subject,
				Language.getDefaultLanguage(),
				null,
				null)
			);
			appendLog(".");
		}
		logMessage("");
		return persons;
	}

	/**
	 *	Evaluationen.
	 */
	private static Vector createEvaluationInstances(Vector GlobalEvaluations,	Subject subject, int maxEvalues, ImportProgressListener listener, double from, double to) {
		Vector evaluationen = new Vector();
		HashMap namesFromBaseName = new HashMap();
		// The status cycle is PREPARE, FINISHED, PREPARE, RUN. RUN is removed after its first use,
		// so at most one evaluation starts as RUN.
		Vector states = new Vector();
		states.addElement(EvaluationType.PREPARE); // wird schlafen
		states.addElement(EvaluationType.FINISHED); // jetzt archive
		states.addElement(EvaluationType.PREPARE); // wird schlafen
		states.addElement(EvaluationType.RUN); // jetzt run
		int indexGlobalState = 0;
		int indexStatus = 0;
		EvaluationType oldStatus = null;
		boolean oldEvalTaken = false;
		for (int i = 0; i < maxEvalues; i++) {
			reportProgress(listener, i, maxEvalues, from, to, "Erzeuge Evaluation");
			// 50% of evaluations take a global window. When none exist, none are used and
			// noneEvaluation stays.
			boolean useGlobalEnv = RandomIds.randomBoolean();
			if (GlobalEvaluations.isEmpty()) {
				useGlobalEnv = false;
			}
			GlobalEvaluation globalEvaluation = GlobalEvaluation.noneEvaluation;
			if (useGlobalEnv) {
				// Windows are taken round-robin. Together with the increment at the end of the
				// loop, the index moves by two per use, so with 3 windows the order is 0, 2, 1, 0.
				globalEvaluation = (GlobalEvaluation) GlobalEvaluations.elementAt(indexGlobalState++ % GlobalEvaluations.size());
			}
			String baseName = TestDataTexts.randomEvaluationName();
			EvaluationType status = (EvaluationType) states.elementAt(indexStatus++ % states.size());
			// Skips a status equal to the previous one. Trace: P, F, P, RUN (removed, leaving P F
			// P), then index 4 gives F, 5 gives P, and 6 gives P again, which is skipped to F.
			while (status == oldStatus) {
				status = (EvaluationType) states.elementAt(indexStatus++ % states.size());
			}
			oldStatus = status;
			if (status == EvaluationType.RUN) {
				states.remove(EvaluationType.RUN); // nur einmalig live
			}
			HashSet preFills;
			// Names are grouped per subject. Every call has one subject, so one set collects all
			// names of this call.
			if (namesFromBaseName.get(subject) != null) {
				preFills = (HashSet) namesFromBaseName.get(subject);
			} else {
				preFills = new HashSet();
			}
			String evalName;
			// With a window, its start year is used in the name.
			if (useGlobalEnv) { // Rahmen gibt das Jahr vor
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(globalEvaluation.getFromDate());
				evalName = baseName + " " + c.get(Calendar.YEAR);
			} else { // bsp. "SomeEvaluation 2009"
				// Titel enthält Jahreszahl abhängig von Status
				GregorianCalendar c = new GregorianCalendar();
				// Without a window, the year follows the status: FINISHED uses the last 20 years
				// up to last year, PREPARE uses 2 to 200 years ahead, and RUN uses the current
				// year.
				int currYear = c.get(Calendar.YEAR);
				int earliest = (currYear - 20);
				int latest = currYear + 200;
				if (status == EvaluationType.FINISHED) {
					earliest = currYear - 20;
					latest = currYear - 1;
				} else if (status == EvaluationType.PREPARE) {
					earliest = currYear + 2;
					latest = currYear + 200;
				} else if (status == EvaluationType.RUN) {
					earliest = currYear;
					latest = currYear;
				}
				// RUN has equal bounds, so it takes the else branch and gets the current year
				// directly.
				if (earliest < latest) {
					int intYear = RandomIds.randomInt(earliest, latest);
					evalName = baseName + " " + intYear;
				} else {
					evalName = baseName + " " + earliest;
				}
			}
			// The unique name is added to the set and stored back, so later evaluations in this
			// call avoid it.
			String uniqueName = uniqueName(preFills, evalName);
			preFills.add(uniqueName);
			namesFromBaseName.put(subject, preFills);
			Evaluation evaluation = Evaluation.create(uniqueName, subject, globalEvaluation);
			evaluation.setEvaluationType(status);
			// auf finished => ordentlich completed markieren
			if (status == EvaluationType.FINISHED) {
				// At most one FINISHED evaluation gets a recent finish date of 1–32 days ago, and
				// only when the coin flip allows. The others get an archive date.
				if (RandomIds.randomBoolean() && !oldEvalTaken) {
					int back = RandomIds.randomInt(1, 32);
					GregorianCalendar cal = new GregorianCalendar();
					cal.add(Calendar.DATE, -back);
					evaluation.setFinishDate(cal.getTime());
					oldEvalTaken = true;
				} else {
					evaluation.setFinishDate(randomArchiveDate().getTime());
				}
			}
			// Status aus den Daten des Rahmens ableiten
			if (useGlobalEnv) {
				long now = System.currentTimeMillis();
				if (globalEvaluation.getToDate().getTime() <= now) {
					// date auf archive setzen
					evaluation.setEvaluationType(EvaluationType.FINISHED);
					if (!oldEvalTaken) {
						// The first evaluation finished this way takes the window's end as its
						// finish date; later ones get archive dates.
						evaluation.setFinishDate(globalEvaluation.getToDate());
						oldEvalTaken = true;
					} else {
						evaluation.setFinishDate(randomArchiveDate().getTime());
					}
				}
				now = System.currentTimeMillis();
				if (globalEvaluation.getFromDate().getTime() <= now
					&& globalEvaluation.getToDate().getTime() >= now
					&& states.contains(EvaluationType.RUN)) {
					// setzen auf run
					evaluation.setEvaluationType(EvaluationType.RUN);
					states.remove(EvaluationType.RUN); // nur einmalig live
				}
				now = System.currentTimeMillis();
				if (globalEvaluation.getFromDate().getTime() >= now) {
					// muss schlafen
					evaluation.setEvaluationType(EvaluationType.PREPARE);
				}
			}
			// Every evaluation is set online, and writeChanges persists status, dates and online
			// state together.
			evaluation.setOnlineStatus(OnlineStatus.ONLINE);
			evaluation.writeChanges();
			evaluationen.addElement(evaluation);
			if (useGlobalEnv) {
				indexGlobalState++;
			}
		}
		return evaluationen;
	}

	private static GregorianCalendar randomArchiveDate() {
		// 1–32 days plus 120. For example, a draw of 10 gives a date 130 days before now.
		int back = RandomIds.randomInt(1, 32);
		back += 120; // very archived
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(Calendar.DATE, -back);
		return cal;
	}

	/**
	 *	F&uuml;gt Kategorien zu den Evaluation hinzu.
	 */
	private static void addStudyCategories(Evaluation evaluation) {
		// Adds four categories at positions 1 to 4. Calling this twice for one evaluation creates
		// a second set.
		Category.create(new Category2("Grundstudium", evaluation, 1));
		Category.create(new Category2("Hauptstudium", evaluation, 2));
		Category.create(new Category2("Allgemein", evaluation, 3));
		Category.create(new Category2("Höchststudium", evaluation, 4));
	}

	/**
	 *	Owner.
	 */
	private static void createOwnerGroups(Vector subjects, boolean group) {
		HashSet preFills = new HashSet();
		// Looks up the super user by its fixed name and creates it with MANAGE rights if missing,
		// then gives it all passed subjects.
		User superUser = User.findByName("talvano");
		if (superUser == null) {
			superUser = User.create("talvano", "", false, AreaRole.MANAGE, "", "", "Fa. Musterfirma");
		}
		superUser.setSubjectsExceptDefault(subjects);
		if (!group) {
			return;
		}
		// Each subject gets its own manager user with a unique random first name, limited to that
		// subject.
		for (Iterator iterator = subjects.iterator(); iterator.hasNext();) {
			Subject subject = (Subject) iterator.next();
			String uniqueName = uniqueName(preFills, TestDataTexts.randomFirstName());
			User user = User.create(uniqueName, "", false, AreaRole.MANAGE, "", "", "");
			ArrayList sets = new ArrayList();
			sets.add(subject);
			user.setSubjectsExceptDefault(sets);
		}
	}

	/**
	 *	Klassen, Gruppen anlegen.
	 */
	private static void addGroups(Evaluation evaluation, int count) {
		// Starts at a random type name and then takes consecutive names, wrapping. With 5 names,
		// start 3 and count 4, it uses 3, 4, 0, 1; counts above the name count repeat names.
		int index = RandomIds.randomInt(0, TestDataTexts.courseTypeNames().length);
		for (int i = 0; i < count; i++) {
			CourseType.create(TestDataTexts.courseTypeNames()[index % TestDataTexts.courseTypeNames().length], evaluation);
			index++;
		}
	}

	/**
	 *	Meldet den Fortschritt an den Listener.
	 */
	private static void reportProgress(ImportProgressListener listener, double index, double total, double from, double to, String statusString) {
		// A null listener turns every progress report into a no-op, so internal callers pass null
		// to stay silent.
		if (listener != null) {
			listener.fireProgress(index, total, from, to, "Erzeuge Testdaten", statusString);
		}
	}

	/**
	 *	Begin katalog-wizard eval.
	 *	@param maxCatalogs Anzahl Kataloge
	 *	@param maxGroups Anzahl Gruppen pro Katalog
	 *	@param maxQuestions Fragen pro Gruppe
	 *	@param listener ImportProgress auch null
	 */
	public static void generateTestData(Evaluation evaluation,
		int maxCatalogs,
		int maxGroups,
		int maxQuestions,
		ImportProgressListener listener) {
		// Four scales are in the pool. Answer drafts report in 21–40 and catalogs in 41–100 of the
		// listener's range.
		Vector itemPool = createItemPool(4);
		// verfügbare Antworten
		Vector answers = createAnswers(10, listener, 21, 40);
		createQuestionCatalogs(evaluation,
			maxCatalogs, maxGroups, maxQuestions,
			itemPool, answers, listener, 41, 100);
	}

	/**
	 *	Erzeugt eine Reihe von antworten.
	 *	@param n Anzahl Antworten
	 *	@param listener ImportProgress
	 */
	private static Vector createAnswers(int n, ImportProgressListener listener, int from, int to) {
		Vector result = new Vector();
		appendLog("Antworten:");
		// Duplicate texts are dropped, so the result can hold fewer than n answers.
		HashSet double1 = new HashSet();
		for (int i = 0; i < n; i++) {
			reportProgress(listener, i, n, from, to, "Erzeuge Antworten");
			String text = TestDataTexts.randomAnswerText();
			if (!double1.contains(text)) {
				result.add(text);
				double1.add(text);
			}
			appendLog(".");
		}
		logMessage("");
		return result;
	}

	/**
	 *	Skalen als pool.
	 *	@param n Anzahl items
	 */
	private static Vector createItemPool(int n) {
		Vector items = new Vector();
		// Optimum sides are cycled over the first n-1 scales, so for example the second scale uses
		// the second side.
		int currW = OptimumSide.values().length;
		AnswerRange2 lastItem = null;
		Language language = Language.getLanguage("de");
		// Builds n-1 random scales. For n 1 the loop does not run, lastItem stays null and the
		// pool is empty.
		for (int i = 0; i < n - 1; i++) {
			String[] lows = TestDataTexts.randomScaleLabels();
			lastItem = AnswerRange2.create(
				language,
				lows[0],
				lows[1],
				Integer.valueOf(RandomIds.randomInt(4, 7)),
				OptimumSide.values()[i % currW],
				new HashMap()
			);
			items.add(lastItem);
		}
		// Adds a variant of the last scale with the same labels, optimum and answer map but a
		// different step count, so the pool always has two scales that differ only in steps.
		if (lastItem != null) {
			int steps = lastItem.getSteps();
			int w = steps;
			// Redraws until the step count differs from the copied scale.
			while (w == steps) {
				w = RandomIds.randomInt(4, 7);
			}
			items.add(AnswerRange2.create(
				language,
				lastItem.getMin(Language.CANONICAL_LANGUAGE),
				lastItem.getMax(Language.CANONICAL_LANGUAGE),
				Integer.valueOf(w),
				lastItem.getOptimum(),
				new HashMap(lastItem.getAnswerMap(Language.CANONICAL_LANGUAGE))
			));
		}
		return items;
	}

	/**
	 *	Fragen randomisiert.
	 *	Die Typen werden reihum aus der gegebenen Liste genommen.
	 */
	private static Vector createQuestions(QuestionBlock block, QuestionType3[] bloecke,
		Boolean repeatEach, int maxQuest, Vector itemPool, Vector answers) {
		Vector questions = new Vector();
		// One horizontal position is shared by every question of this call.
		Integer xPos = RandomIds.randomInt(1, 20);
		int ids = 0;
		if (bloecke.length > 1) {
			// A random starting offset into the type table, which is then walked round-robin.
			ids = RandomIds.randomInt(0, bloecke.length);
		}
		boolean scaleWasUsed = false;
		for (int i = 0; i < maxQuest; i++) {
			QuestionType3 type;
			if (bloecke.length > 1) {
				type = bloecke[(ids) % bloecke.length];
				ids++;
			} else {
				type = bloecke[0];
			}
			// The flag is set when a FREETEXT type is seen. If none was seen by the last question,
			// that question becomes FREETEXT, even in scale-only groups.
			if (type == QuestionType3.FREETEXT) {
				scaleWasUsed = true;
			}
			if (!scaleWasUsed && (i == maxQuest-1)) {
				// ensure at least one freetext item
				type = QuestionType3.FREETEXT;
			}
			// Positions inside the block are 1-based.
			questions.add(createQuestion(	block, type, repeatEach, itemPool, answers, xPos, i + 1));
		}
		return questions;
	}

	/**
	 *	Verteilt die Fragetypen zuf&auml;llig nach den Standardgewichten.
	 */
	private static QuestionType3[] randomQuestionTypes() {
		// Fills 100 slots. Each type gets as many slots as its default weight, indexed by the
		// type's code.
		int freestyle = 100;
		QuestionType3 scaled = QuestionType3.SCALED;
		int ns = ProgressScoring.defaultWeights()[scaled.code];
		QuestionType3 mChoice = QuestionType3.MCHOICE;
		int ms = ProgressScoring.defaultWeights()[mChoice.code];
		QuestionType3 freeText = QuestionType3.FREETEXT;
		int fs = ProgressScoring.defaultWeights()[freeText.code];
		QuestionType3 number = QuestionType3.NUMBER;
		int is = ProgressScoring.defaultWeights()[number.code];
		// guard marks taken slots. -1 means free and 1 means taken.
		int[] guard = new int[freestyle];
		for (int i = 0; i < guard.length; i++) {
			guard[i] = -1;
		}
		QuestionType3[] types = new QuestionType3[freestyle];
		for (int i = 0; i < types.length; i++) {
			int random = RandomIds.randomInt(0, freestyle - 1);
			int tries = 0;
			// Draws up to 1000 times for a free slot before falling back.
			for (; guard[random] >= 0 && tries < 1000; tries++) {
				random = RandomIds.randomInt(0, freestyle - 1);
			}
			if (tries == 1000) {
				// erste freie Stelle nehmen
				for (int l = 0; l < freestyle; l++) {
					if (guard[l] <= 0) {
						random = l;
						break;
					}
				}
			}
			guard[random] = 1;
			boolean done = false;
			// Types are used up in the order SCALED, NUMBER, MCHOICE, FREETEXT. Because each pass
			// lands in a random slot, the final table is shuffled. If the weights sum to less than
			// 100, the remaining slots stay null.
			if (!done && ns > 0) {
				types[random] = QuestionType3.SCALED;
				ns--;
				done = true;
			}
			if (!done && is > 0) {
				types[random] = QuestionType3.NUMBER;
				is--;
				done = true;
			}
			if (!done && ms > 0) {
				types[random] = QuestionType3.MCHOICE;
				ms--;
				done = true;
			}
			if (!done && fs > 0) {
				types[random] = QuestionType3.FREETEXT;
				fs--;
				done = true;
			}
		}
		return types;
	}

	/**
	 *	Erzeugt Fragen mit Pr&uuml;fdaten.
	 */
	private static Question3 createQuestion(QuestionBlock parent, QuestionType3 type, Boolean cmHeader,
		Vector itemPool, Vector answers, Integer xPos, int i) {
		Question3 question;
		// 5% of questions are mandatory, except FREETEXT questions, which never are.
		Boolean mandatory = RandomIds.chance(5); // only 5% mandatories
		if (type == QuestionType3.FREETEXT) {
			mandatory = Boolean.FALSE;
		}
		// The explanation flag is only passed on for FREETEXT questions.
		Boolean explained = RandomIds.chance(15); // 15% with explanation
		if (type == QuestionType3.SCALED) {
			String qTitle = TestDataTexts.randomScaledText();
			AnswerRange2 randomItem = (AnswerRange2)randomElement(itemPool);
			question = Question3.createScaled(
				qTitle, randomItem,	parent,	Integer.valueOf(i), cmHeader, mandatory, Boolean.FALSE, xPos
			);
		} else if (type == QuestionType3.MCHOICE) {
			String qText = TestDataTexts.randomMultipleChoiceText();
			question = Question3.createMultipleChoice(qText, xPos, parent,	Integer.valueOf(i), cmHeader, mandatory, false, null, null, null, null);
			addChoiceAnswers(question, answers);
		} else if (type == QuestionType3.FREETEXT) {
			String qText = TestDataTexts.randomFreeTextText();
			question = Question3.createFreeTextDefault(qText, parent, Integer.valueOf(i), cmHeader, mandatory, explained);
		} else {
			String qText = TestDataTexts.randomNumberText();
			// The start is 1–10 and the end is 5–20 above it. The check redraws the gap if the end
			// does not end up above the start.
			Integer sn = RandomIds.randomInt(1, 10);
			Integer en = sn + RandomIds.randomInt(5, 20);
			if (en <= sn) {
				en = sn + RandomIds.randomInt(4, 10);
			}
			question = Question3.createNumber(qText, xPos, parent, Integer.valueOf(i), cmHeader, mandatory, sn, en);
		}
		appendLog(".");
		return question;
	}

	/**
	 *	Weist Antworten zu.
	 */
	private static void addChoiceAnswers(Question3 question, Vector answers) {
		appendLog("Verknüpfe Fragen mit Antworten:");
		HashSet preFills = new HashSet();
		// Only multiple-choice questions get answers: 2–8 draws from the pool, with repeats
		// skipped, then a save.
		if (question.getType() == QuestionType3.MCHOICE) {
			int howMany = RandomIds.randomInt(2, 8);
			for (int i = 0; i < howMany; i++) {
				String answer = (String) randomElement(answers);
				if (!preFills.contains(answer)) {
					question.addAnswer(answer, Question3.defaultWeight.intValue(), Question3.defaultKind);
					preFills.add(answer);
				}
				appendLog(".");
			}
			question.save();
		}
		logMessage("");
	}

	/**
	 *	Loggt mit logger.
	 */
	private static void appendLog(Object obj) {
		logBuffer = logBuffer+obj.toString();
		// The buffer is written once it grows past 30 characters, so runs of dots end up in few
		// log lines.
		if (logBuffer.length() > 30) {
			logger.debug(logBuffer);
			logBuffer = "";
		}
	}

	/**
	 *	Ausgabe Funktion.
	 */
	private static void logMessage(Object message) {
		// Always writes and clears the pending buffer, even when it is empty. The message itself
		// is logged only when debug is enabled.
		logger.debug(logBuffer);
		logBuffer = "";
		if (logger.isDebugEnabled()) {
			logger.debug(message.toString());
		}
	}

	/**
	 *	Eindeutiger Name (bsp. von eval, vorlesung).
	 */
	private static String uniqueName(HashSet preFills, String orig) {
		String op = orig;
		// On a clash, a random infix is inserted at a random position and the test repeats. The
		// accepted name is added to the set before it is returned.
		while(preFills.contains(op)) {
			int i = RandomIds.randomInt(0,op.length());
			String inf = TestDataTexts.randomInfix();
			String r1 = op.substring(0,i);
			String r2 = op.substring(i);
			op = r1 + inf + r2;
		}
		preFills.add(op);
		return op;
	}

	/**
	 *	Hilfsmethode f&uuml;r zuf&auml;llige Objekte.
	 */
	private static Object randomElement(List liste) {
		// Returns null for an empty list. A single element is returned without drawing.
		if (liste.isEmpty()) {
			return null;
		}
		if (liste.size() == 1) {
			return liste.get(0);
		}
		return liste.get(RandomIds.randomInt(0, liste.size()));
	}

	/**
	 *	Bewertet vorgegebene Veranstaltung f&uuml;r Tests.
	 *	@param listener ImportProgress
	 */
	public static int evaluateCourse(Course2 course, int repeat, boolean evalueSutudent, boolean nur, ImportProgressListener listener) {
		// Reports over the full 0–100 range and creates repeat ratings without tokens.
		return evaluateCourse(course, repeat, evalueSutudent, nur, listener, 0, 100);
	}
	/**
	 *	Bewertet eine Veranstaltung mehrfach.
	 */
	public static int evaluateCourse(Course2 course, int repeat, boolean evalueSutudent, boolean nur, ImportProgressListener listener,
				double from, double to) {
		// Null tokens make the worker use repeat as the rating count.
		return evaluateCourse(course, repeat, null, evalueSutudent, nur, listener, from, to);
	}

	/**
	 *	Bewertet eine Veranstaltung einmal pro Token.
	 */
	public static int evaluateCourse(Course2 course, List tokens, boolean evalueSutudent, boolean nur, ImportProgressListener listener,
				double from, double to) {
		// The -1 is replaced by the token count inside the worker, so there is one rating per
		// token.
		return evaluateCourse(course, -1, tokens, evalueSutudent, nur, listener, from, to);
	}
	/**
	 *	Bewertet eine Veranstaltung.
	 */
	private static int evaluateCourse(Course2 course, int repeat, List tokens, boolean evalueSutudent, boolean nur, ImportProgressListener listener,
				double from, double to) {
		appendLog(new StringBuilder().append("Bewerte Veranstaltung:").append(course.getName()).append(" ").append(repeat).append("mal").toString());
		// Seeded from the course id times the name hash, so a given course always gets the same
		// pMust and pPeak (each 0–59).
		Random pieChart = new Random(course.getId() * course.getName().hashCode());
		int pMust = pieChart.nextInt(60);
		int pPeak = pieChart.nextInt(60);
		// The seeded values become percentage chances: peak pushes picks toward the low end and
		// hold toward the high end.
		boolean peak = RandomIds.chance(pMust);
		boolean hold = RandomIds.chance(pPeak);
		// One sheet filter per course is shared by all of its ratings.
		SheetFilter source = new SheetFilter(course);
		if (tokens != null) {
			// nutze token
			repeat = tokens.size();
		}
		// Ratings use the course's first language, or the default language when the course has
		// none.
		List languages = course.getLanguagesList();
		Language language;
		if (!languages.isEmpty()) {
			language = (Language) languages.get(0);
		} else {
			language = Language.getDefaultLanguage();
		}
		// Ergebnis
		int id = -2;
		for (int i = 0; i < repeat; i++) {
			CollectionPair answers = buildAnswers(course, repeat, listener, from, to, peak, hold, nur, source, i);
			// Bewerten mit Optionen
			Token useToken = null;
			if (tokens != null) {
				// Token i belongs to rating i. The list entries must be ParticipantRecord objects.
				useToken = ((ParticipantRecord) tokens.get(i)).getToken();
			}
			id = Rating.saveRatings(answers.left, answers.right, new ArrayList(0),
				useToken, course, randomStudentCount(evalueSutudent), false, language);
		}
		return id;
	}

	/**
	 *	Erzeugt Antworten<br>
	 */
	private static CollectionPair buildAnswers(Course2 course, int repeat, ImportProgressListener listener, double from, double to, boolean peak, boolean hold, boolean nur, SheetFilter source, int i) {
		reportProgress(listener, i, repeat, from, to, "Erzeuge Bewertungen");
		// The page builder walks all catalogs of the course. The first page comes from the current
		// step's items, or from a copy of the visible questions when there are any.
		PageBuilder blocks = new PageBuilder(course.getAllQuestionCatalogs(), source, Language.getDefaultLanguage());
		HashMap answers = new HashMap();
		PageBuilder itCollect = blocks;
		SearchResult page = itCollect.steps.isEmpty() ? null :
			(itCollect.visibleQuestions == null || itCollect.visibleQuestions.isEmpty()) ?
			new SearchResult(((ElementBlock)itCollect.steps.get(itCollect.currentIndex)).items, itCollect.answers) :
			new SearchResult(PageBuilder.copyQuestions(itCollect.visibleQuestions), new HashMap());
		// Each page is answered, handed back with putAnswers, and then nextPage moves on until it
		// returns null.
		while (page != null) {
			answers.clear();
			for (Iterator itPageNext = page.items.iterator(); itPageNext.hasNext();) {
				SurveyElement item = (SurveyElement) itPageNext.next();
				switch (item.type) {
					case QUESTION :
						Question3 question = item.getQuestion();
						// immer freetext
						if (question.getType() == QuestionType3.FREETEXT) {
							LinkedList list = new LinkedList();
							list.add(TestDataTexts.randomFreeTextAnswer());
							answers.put(item.idKey(), list);
						}
						boolean overlayMask = Initializer.isFreeTextRated();
						// Questions that are not choice-based stop here, unless free-text rating
						// is on, the question is free text and it has a weight. Those go on to get
						// choices, which replace the text answer at the put below.
						if (!question.getType().isChoiceBased() &&
							 (
							   !question.isFreeText()
							   || !overlayMask
							   || question.getWeight() == null
							 )
						) {
							continue;
						}
						List options;
						// Slider options run from 1.00 to the step count in 0.05 steps. For 5
						// steps that is 81 values.
						if (question.usesSlider()) { // Schritte mit Nachkommastellen
							int sb = question.getScale().getSteps().intValue();
							options = new ArrayList();
							for (int i2 = 100; i2 <= sb*100; i2+=5) {
								String formatted = Stuff.formatDetailed(i2 / 100d);
								options.add(formatted);
							}
						} else if (question.isNumber()) {
							options = new ArrayList();
							String format;
							// Without a format, a number question gets one random value between
							// its min and max.
							if ((format = question.getFormat(Language.CANONICAL_LANGUAGE)) == null) {
								int min = question.getMinValue();
								int max = question.getMaxValue();
								options.add(new StringBuilder().append(RandomIds.randomInt(min,max)).toString());
							} else {
								// With a format, each token's # signs become random digits. A
								// token with three # yields the token, an underscore and three
								// random digits.
								List formats = Stuff.tokenize(format, true);
								for (Iterator itFormat = formats.iterator(); itFormat.hasNext();) {
									// jede # durch eine Zufallsziffer ersetzen
									String next = (String) itFormat.next();
									String digits = next.replaceAll("[^#]", "");
									while (digits.contains("#")) {
										digits = digits.replaceFirst("#", String.valueOf(RandomIds.randomInt(0, 9)));
									}
									options.add(next + "_" +digits);
								}
							}
						} else {
							options = question.getAnswerList(Language.CANONICAL_LANGUAGE);
						}
						// Refuse and enter-other count as extra choices next to the regular
						// options.
						int realChoices = options.size();
						boolean hasAlt = question.hasRefuse();
						if (hasAlt) {
							realChoices++;
						}
						boolean hasRel = question.hasEnterOther();
						if (hasRel) {
							realChoices++;
						}
						LinkedList choices = new LinkedList();
						int choice = 0;
						// Multiple selection picks from 1 to min(realChoices, options + 1)
						// answers. Single selection picks exactly one.
						if (realChoices > 0) {
							if (question.isMultipleSelection()) {
								choice = RandomIds.randomInt(1, Math.min(realChoices, options.size() + 1));
							} else {
								// MUST answer at least one
								choice = 1;
							}
						}
						String standard = AbstractCreatePaper.getOptionTextFor(question, Language.CANONICAL_LANGUAGE);
						standard = Stuff.emptyToNull(standard, true);
						if (standard != null) {
							// The question's default option text is added with 20% chance.
							if (RandomIds.chance(20)) {
								choices.add(standard);
							}
						}
						if (choices.size() < choice) {
							if (question.hasEnterOther()) {
								// 20% might jump to other
								if (RandomIds.chance(20)) {
									choices.add(question.getEnterOther(Language.CANONICAL_LANGUAGE));
								}
							}
						}
						if (options.size() > 0) { // score
							// The spread is a third of the choices, at least 1. For 7 choices: dev
							// is 2, and med is 2 with peak, 5 with hold and 3 otherwise.
							int dev = (int)((realChoices)/3.0);
							if (dev == 0) {
								dev = 1;
							}
							int med;
							if (peak) {
								med = (int)((realChoices)/3.0/2.0) + 1;
							} else if (hold) {
								med = (realChoices) - (int)((realChoices)/3.0/2.0) - 1;
							} else {
								med = (realChoices) / 2;
							}
							while (choices.size() < choice) { // fill to min choice boundary
								// In the nur mode, or in 20% of otherwise-normal draws, an option
								// is picked uniformly; a duplicate is skipped and the loop tries
								// again.
								if (nur || !RandomIds.chance(80)) {
									String op = (String) randomElement(options);
									boolean unique = choices.contains(op);
									if (!unique) {
										choices.add(op); // needed on multi-choice
									}
									continue;
								}
								// 80% chance for normal students
								// evaluate near defined medium
								int delta = RandomIds.randomInt(1,dev);
								if (RandomIds.randomBoolean()) { // or below
									delta = -delta;
								}
								int start = med;
								if (RandomIds.chance(50)) {
									start += delta;
									if (start < 0) {
										start = 0;
									}
								}
								// The index wraps, so a middle beyond the list lands at its start.
								// For 5 options, index 5 picks option 0.
								Object chooseAt = options.get(start % options.size());
								if (!choices.contains(chooseAt)) {
									choices.add(chooseAt);
								}
							}
						}
						// When the enter-other text was chosen, a random free answer for it is
						// appended.
						if (choices.contains(question.getEnterOther(Language.CANONICAL_LANGUAGE))) {
							choices.add(TestDataTexts.randomOtherAnswer());
						}
						answers.put(item.idKey(), choices);
						break;
					// Tutor and lecturer selects get exactly one random option.
					case TUTOR_SELECT :
					case DOZENT_SELECT :
						LinkedList radioAnswer = new LinkedList();
						List allRadioAnswers = item.getOptions();
						radioAnswer.add(randomElement(allRadioAnswers));
						answers.put(item.idKey(), radioAnswer);
						break;
					// One random option is taken first, then each other option joins with 60%
					// chance.
					case ITERATING_DOZENT_SELECT :
						LinkedList randomAnswer = new LinkedList();
						List allAnswers = item.getOptions();
						randomAnswer.add(randomElement(allAnswers));
						for (int it = 0; it < allAnswers.size(); it++) {
							if (RandomIds.chance(60) && !randomAnswer.contains(allAnswers.get(it))) {
								randomAnswer.add(allAnswers.get(it));
							}
						}
						answers.put(item.idKey(), randomAnswer);
						break;
					default :
						break;
				}
			}
			// Fragen bewerten
			itCollect.putAnswers(answers);
			page = itCollect.nextPage();
		}
		// The builder turns all collected pages into the pair of collections that saveRatings
		// stores.
		return blocks.buildResult(course);
	}

	/**
	 *	Zufallsdaten für Argument erzeugen.
	 */
	private static int randomStudentCount(boolean evalueSutudent) {
		// ignore Randomfaktoren => kein studenten
		if (evalueSutudent || RandomIds.chance(20)) {
			// -1 is returned when students are evaluated, and also in 20% of other cases.
			return -1;
		}
		// Otherwise a random student count between 320 and 2000 is passed to the rating.
		return RandomIds.randomInt(320, 2000);
	}

}
