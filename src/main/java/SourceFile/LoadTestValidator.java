/*
 * Checks a finished load run against the database. execute reads checker.properties from
 * dataDirectory, confirms that the evaluation named there has ratings, then passes a new
 * ReportCollector and this task (as progress listener) to validateResults. validateResults feeds
 * each client's results.N file through parseResultLines, which fills nested maps keyed course →
 * question → person plus a list of per-form durations. It then compares every recorded comment and
 * every per-option count with what Comment.loadTexts and AnswerStatistics.loadPersonAnswers
 * return. Finally it appends timing statistics to the report.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * Validationsaktion: Prüft, ob alle eingegebenen Daten korrekt in der Datenbank angekommen sind.
 */
public final class LoadTestValidator extends BackgroundTask {

	/**
	 * Must be set before execute runs; it holds checker.properties and the files results.0 up to
	 * results.(numclients-1).
	 */
	public String dataDirectory;

	/**
	 * Replaced by a new collector on each execute call; after validateResults returns it holds the
	 * check outcomes and the timing text.
	 */
	public ReportCollector reporter;

	/**
	 * @param checker Logger für Meldungen
	 * @throws IOException
	 */
	private static void validateResults(Properties c, AssertionReporter checker, ImportProgressListener progress, String dataDir) throws IOException {
		int anzClients;

		progress.fireProgress(1, "Lese Konfiguration", "Lese Konfiguration");
		// A missing or non-numeric numclients makes parseInt throw NumberFormatException, which
		// execute turns into a CatalogException.
		anzClients = Integer.parseInt(c.getProperty("numclients"));

		// answers maps course to the list of questions seen; freetextAnswers maps course →
		// question → person → list of texts; numberAnswers maps course → question → person →
		// answer text → count. All client files add into the same maps, so counts sum across
		// clients.
		HashMap answers = new HashMap();
		HashMap freetextAnswers = new HashMap();
		HashMap numberAnswers = new HashMap();
		// Vector of Integers containing the submission time
		Vector boegenTiming = new Vector(500);

		for (int i = 0; i < anzClients; i++) {
			progress.fireProgress(i, anzClients, 2, 10, "Lese Lastlauf-Ergebnisse", "Lese Lastlauf-Ergebnisse");
			File file = new File(dataDir, "results." + i);
			// The reader is closed in finally, so a parse exception from one file still releases
			// it.
			BufferedReader reader = Stuff.openReader(file);
			try {
				parseResultLines(answers, freetextAnswers, numberAnswers, boegenTiming, reader, checker);
			} finally {
				reader.close();
			}
		}

		// The first pass only totals the questions, so the progress message can show
		// currTest/numTests.
		int numTests = 0, currTest = 0;

		HashMap freetextAnswersF;
		HashMap numberAnswersF;
		Vector textsDB;
		AnswerStatistics statistics = new AnswerStatistics();

		for (Course2 va : (Set<Course2>)answers.keySet()) {
			numTests += ((List)answers.get(va)).size();
		}

		for (Course2 va : (Set<Course2>)answers.keySet()) {
			checker.debug("looking at va " + va.getName());
			for (Question3 f : (List<Question3>)answers.get(va)) {
				checker.debug("looking at frage " + f.getId());
				String nachricht = "Prüfe Frage " + currTest + "/" + numTests;
				progress.fireProgress(currTest++, numTests, 11, 99, nachricht, nachricht);

				// parseResultLines stores free-text answers in freetextAnswers and the other
				// answer kinds in numberAnswers, so each branch looks the question up in the
				// matching map.
				if (f.isFreeText()) {
					// freitextfrage prüfen
					freetextAnswersF = (HashMap)((HashMap)freetextAnswers.get(va)).get(f);

					for (Person p : (Set<Person>)freetextAnswersF.keySet()) {
						List realeKommentare = (List)freetextAnswersF.get(p);

						textsDB = Comment.loadTexts(va, p, f);
						checker.debug("anz affen " + realeKommentare.size() + "anz db " + textsDB.size());

						// Both directions are checked: every database text must come from the load
						// run, and every load-run text must be in the database. contains only
						// tests presence, so duplicate counts are not compared.
						for (String text : (Vector<String>)textsDB) {
							checker.checkTrue("dbkommentar not from affe: " + text, realeKommentare.contains(text));
						}

						// testen ob alle "affen" kommentare in db landen
						for (String text : (List<String>)realeKommentare) {
							checker.checkTrue("affenkommentar not in db: " + text, textsDB.contains(text));
						}
					}
				} else {
					numberAnswersF = (HashMap)((HashMap)numberAnswers.get(va)).get(f);

					for (Person p : (Set<Person>)numberAnswersF.keySet()) {
						HashMap personAnswers = (HashMap)numberAnswersF.get(p);
						//for each answered option check whether it was recorded in the database
						List falscheKommentare = new ArrayList<String>();
						falscheKommentare.addAll(personAnswers.keySet());
						Vector answerCounts = statistics.loadPersonAnswers(va, p, falscheKommentare, f);

						for (String a : (Set<String>)personAnswers.keySet()) {
							Integer dbnum, affenum = (Integer)personAnswers.get(a);
							int index = falscheKommentare.indexOf(a);
							dbnum = (Integer)answerCounts.get(index);
							checker.checkEquals("affenum != dbnum for question " + f.getId() + ", antwort:" + a, dbnum.intValue(), affenum.intValue());
							checker.debug("affe=" + affenum + "; db=" + dbnum + "; v=" + va.getId() + "; p=" + p.getId() + "; f=" + f.getId() + "; a=" + a);
						}
					}
				}
			}
		}

		Vector weights;

		// The summary line is added only when no check failed; the timing statistics follow in
		// either case.
		if (checker.passed()) {
			checker.appendLine("Insgesamt: Daten alle korrekt erfasst.");
		}

		weights = new Vector();
		// Each duration gets weight 1, so each submitted form counts once in the statistics.
		for (int i = 0; i < boegenTiming.size(); i++) {
			weights.add(new Integer(1));
		}

		// Sorting ascending puts the longest times at the tail and the shortest at the head for
		// the two lists below.
		Collections.sort(boegenTiming);

		DecimalFormat format = new DecimalFormat("0.00");
		checker.appendLine("\nAbgegebene Bögen: " + boegenTiming.size());
		checker.appendLine("\nZeit pro Bogen (in millisec):");
		checker.appendLine("Mittelwert: " + format.format(FormatHelper.mean(boegenTiming, weights)));
		checker.appendLine("Standardabw.: " + format.format(FormatHelper.standardDeviation(boegenTiming, weights)));
		checker.appendLine("Median: " + format.format(FormatHelper.median(boegenTiming, weights)));
		checker.appendLine("1. Quartil: " + format.format(FormatHelper.firstQuartile(boegenTiming, weights)));
		checker.appendLine("3. Quartil: " + format.format(FormatHelper.thirdQuartile(boegenTiming, weights)));

		StringBuffer longestTimes;
		longestTimes = new StringBuffer("\nLängste Zeiten: ");
		// i runs from 1 to 15 counting back from the end: with 20 durations it prints indices 19
		// down to 5, and with fewer than 15 it prints all of them.
		for (int i = 1; i < 16 && i <= boegenTiming.size(); i++) {
			if (i > 1) {
				longestTimes.append(", ");
			}
			longestTimes.append(boegenTiming.get(boegenTiming.size() - i));
		}
		checker.appendLine(longestTimes.toString());

		StringBuffer shortestTimes;
		shortestTimes = new StringBuffer("Kürzeste Zeiten: ");
		// Prints up to 15 of the shortest durations, starting from index 0.
		for (int i = 0; i < 15 && i < boegenTiming.size(); i++) {
			if (i > 0) {
				shortestTimes.append(", ");
			}
			shortestTimes.append(boegenTiming.get(i));
		}
		checker.appendLine(shortestTimes.toString());
	}

	/**
	 * Läd alle Antworten einer results-Datei in die übergebenen Maps.
	 *
	 * @param checker
	 * @throws IOException
	 */
	private static void parseResultLines(HashMap res, HashMap freetextAnswers, HashMap numberAnswers, List time, BufferedReader reader, AssertionReporter checker) throws IOException {
		// The file is line-oriented and stateful: the course, tutor, lecturer and the two
		// selection flags set by a "va" or "singlevaineval" line apply to every following answer
		// line until the next such line.
		String line = reader.readLine();
		Course2 course = null;

		boolean tutSelectionNeeded = false;
		boolean dozentSelectionNeeded = false;
		Person tutor = null;
		Person lecturer = null;

		Person currDozent;
		Person person;
		Vector allDozenten;
		List allTutoren;
		int tutNum;
		HashMap frageToAnswer, respondersResponses, oneResponder;
		List fragenVa;
		Question3 f;
		HashMap<String, Course2> evalIdVaMap = new HashMap();

		while (line != null) {
			checker.debug("Lese: " + line);

			// The order of tests matters: "f_-3" and "f_-2" must be matched before the general
			// "f_" branch, or they would be read as question answers.
			if (line.startsWith("f_-3")) {
				// dozent-listenselection
				checker.checkTrue("Dozentselection found but no dozent needed", dozentSelectionNeeded);

				// The number after the last comma indexes course.getAllPersons(), so a line ending
				// in ",2" makes the third person the lecturer.
				tutNum = parseTrailingInt(line);
				allDozenten = course.getAllPersons();
				currDozent = (Person)allDozenten.get(tutNum);
				checker.debug("dozent set: " + currDozent.getFormattedName());
				lecturer = currDozent;
			} else if (line.startsWith("duration")) {
				// Nine characters ("duration" plus one separator) are skipped; the rest is the
				// time in milliseconds, e.g. "duration 1234" adds 1234.
				line = line.substring(9);
				time.add(new Integer(Integer.parseInt(line)));
			} else if (line.startsWith("f_-2")) {
				// tutor-listenselection
				checker.checkTrue("Tutorselection found but no tutur needed", tutSelectionNeeded);
				tutNum = parseTrailingInt(line);
				allTutoren = course.getTutors();
				tutor = (Person)allTutoren.get(tutNum);
				checker.debug("tutor set: " + tutor.getFormattedName());
			} else if (line.startsWith("va")) {
				// vaselection
				String vaid;
				// Three characters ("va" plus one separator) are skipped; the rest is the course
				// id.
				vaid = line.substring(3);
				course = Course2.findById(Integer.valueOf(vaid));
				checker.debug("new va " + course.getName());
				// The tutor is reset for each course, and the lecturer defaults to the course
				// lecturer until an "f_-3" line overrides it.
				tutor = null;

				tutSelectionNeeded = course.hasTutors() && course.hasTutorQuestion();
				dozentSelectionNeeded = ParallelCourseConfig.needsLecturerSelection(course);

				lecturer = course.getLecturer();

				// fix if only one tut
				allTutoren = course.getTutors();
				// With exactly one tutor, that tutor is preset, so tutor-question answers are
				// attributed without any "f_-2" line.
				if (allTutoren.size() == 1 && tutSelectionNeeded) {
					tutor = (Person)allTutoren.get(0);
				}
			} else if (line.startsWith("singlevaineval")) {
				// vaselection
				String evalId = line.substring(15);

				if (!evalIdVaMap.containsKey(evalId)) {
					course = Course2.findFirst(Evaluation.getById(Integer.parseInt(evalId)));
					evalIdVaMap.put(evalId, course);
					course = evalIdVaMap.get(evalId);
				}
				course = evalIdVaMap.get(evalId);

				checker.debug("single va " + course);
				tutor = null;

				tutSelectionNeeded = course.hasTutors() && course.hasTutorQuestion();
				dozentSelectionNeeded = ParallelCourseConfig.needsLecturerSelection(course);
				lecturer = course.getLecturer();

				// fix if only one tut
				allTutoren = course.getTutors();
				if (allTutoren.size() == 1 && tutSelectionNeeded) {
					tutor = (Person)allTutoren.get(0);
				}

			} else if (line.startsWith("f_")) {

				// antwort auf eine frage
				checker.debug(line);
				String fid = line;
				int subEndIndex;
				// The question id is the text after "f_", cut at the first "_" or else at the
				// first ",". For example, "f_17,3" and "f_17_alternative,true" both give "17". If
				// the cut position is 0, the text is kept whole.
				fid = fid.substring(2);

				subEndIndex = fid.indexOf("_");
				if (subEndIndex < 0) {
					subEndIndex = fid.indexOf(",");
				}
				if (subEndIndex > 0) {
					fid = fid.substring(0, subEndIndex);
				}
				f = Question3.findById(Integer.valueOf(Stuff.toInt((Object)fid)));

				// Each question is recorded once per course, in first-seen order.
				fragenVa = (List)res.get(course);

				if (fragenVa == null) {
					fragenVa = new ArrayList(30);
					res.put(course, fragenVa);
				}

				if (!fragenVa.contains(f)) {
					fragenVa.add(f);
				}

				// For number questions, an "alternative" line ending in false is skipped, and
				// continue reads the next line itself because the readLine at the loop end is
				// bypassed. A true value counts one answer under the refuse text; otherwise the
				// trailing number is the key, so "f_17,5" counts under "5".
				if (f.isNumber()) {
					if (line.contains("alternative")) {
						boolean checkedOption;
						// refusable
						checkedOption = parseTrailingBoolean(line);
						if (!checkedOption) {
							line = reader.readLine();
							continue;
						}
						// munge the answer to be what's stored in the DB
						fid = f.getRefuse(Language.CANONICAL_LANGUAGE);
					} else {
						fid = "" + parseTrailingInt(line);
					}

					// TODO sehr dirty
					person = f.isTutor() ? tutor : lecturer;

					// A null tutor or lecturer is a valid HashMap key, so answers without a
					// selected person are collected under null.
					frageToAnswer = (HashMap)numberAnswers.get(course);
					if (frageToAnswer == null) {
						frageToAnswer = new HashMap();
						numberAnswers.put(course, frageToAnswer);
					}
					respondersResponses = (HashMap)frageToAnswer.get(f);
					if (respondersResponses == null) {
						respondersResponses = new HashMap();
						frageToAnswer.put(f, respondersResponses);
					}

					// A new responder map becomes visible only through the put after the count is
					// updated.
					oneResponder = (HashMap)respondersResponses.get(person);
					if (oneResponder == null) {
						oneResponder = new HashMap();
					}
					Integer o = (Integer)oneResponder.get(fid);
					if (o == null) {
						o = new Integer(1);
					} else {
						o = new Integer(o.intValue() + 1);
					}

					oneResponder.put(fid, o);
					respondersResponses.put(person, oneResponder);
				} else if (f.isMultipleChoice() || f.isScaled() && !f.usesSlider()) {
					// multiple selection: f_id,number,value
					frageToAnswer = (HashMap)numberAnswers.get(course);
					if (frageToAnswer == null) {
						frageToAnswer = new HashMap();
						numberAnswers.put(course, frageToAnswer);
					}
					respondersResponses = (HashMap)frageToAnswer.get(f);
					if (respondersResponses == null) {
						respondersResponses = new HashMap();
						frageToAnswer.put(f, respondersResponses);
					}

					// TODO sehr dirty
					person = f.isTutor() ? tutor : lecturer;

					oneResponder = (HashMap)respondersResponses.get(person);
					if (oneResponder == null) {
						oneResponder = new HashMap();
					}
					String answerText;

					// parse current selection count
					int numAnswers[];
					if (!f.isMultipleSelection()) {
						// single selection: one answer index
						numAnswers = new int[1];
						// number of last comma
						numAnswers[0] = parseTrailingInt(line);
						if (f.isNumber()) {
							numAnswers[0] = numAnswers[0] - f.getMinValue().intValue();
						}
					} else {
						// multiple selection: one line per answer
						int numQuestions = f.getAnswersCanonical().size();
						numAnswers = new int[numQuestions];
						for (int i = 0; i < numQuestions; i++) {

							if (parseTrailingBoolean(line)) {
								numAnswers[i] = i;
							} else {
								// this answer was not ticked
								numAnswers[i] = -1;
							}

							// read next answer line if not at end
							if (i < numQuestions - 1) {
								line = reader.readLine();
								checker.debug("Lese multiselect: " + line);
							}
						}
					}

					for (int a : numAnswers) {
						if (a < 0) {
							continue;
						}

						// Indices beyond the answer list stand for extra options. Index size means
						// the scale's refuse text, a free-text entry keyed by the index itself, or
						// the refuse text. Index size+1 is valid only when both refuse and free
						// text exist. With 4 answers and both extras, 4 gives "4" and 5 gives the
						// refuse text.
						boolean keineAntwort = false;
						boolean freitext;

						// if f is scaled, hasrefuse and hasenter are undefined
						if (f.isScaled()) {
							keineAntwort = (f.getScale().getRefuseText(Language.CANONICAL_LANGUAGE) != null);
							freitext = false;
						} else {
							keineAntwort = f.hasRefuse();
							freitext = f.hasEnterOther();
						}

						List answerList = f.getAnswerList(Language.CANONICAL_LANGUAGE);
						if (a == answerList.size()) {
							if (f.isScaled()) {
								answerText = f.getScale().getRefuseText(Language.CANONICAL_LANGUAGE);
							} else if (freitext) {
								answerText = "" + a;
							} else {
								if (keineAntwort) {
									answerText = f.getRefuse(Language.CANONICAL_LANGUAGE);
								} else {
									throw new IllegalStateException("wrong answer index");
								}
							}
						} else if (a == answerList.size() + 1) {
							if (keineAntwort && freitext) {
								answerText = f.getRefuse(Language.CANONICAL_LANGUAGE);
							} else {
								throw new IllegalStateException("wrong answer index");
							}
						} else {
							answerText = (String)answerList.get(a);
						}

						// Counts are kept per answer text, matching the keys that validateResults
						// passes to loadPersonAnswers.
						Integer n = (Integer)oneResponder.get(answerText);
						if (n == null) {
							n = new Integer(1);
						} else {
							n = new Integer(n.intValue() + 1);
						}
						checker.debug("putting " + n + " for " + answerText + " in f " + f.getId());
						oneResponder.put(answerText, n);
					}

					respondersResponses.put(person, oneResponder);
				} else if (f.isFreeText()) {
					// freitextantwort
					StringBuffer text = new StringBuffer();
					String currLine = reader.readLine();

					while (true) {
						if (currLine.trim().equals(".")) {
							break;
						} else {
							text.append(currLine);
						}
						currLine = reader.readLine();

					}

					checker.debug("Freitext: " + f.getQuestionText(Language.CANONICAL_LANGUAGE));

					frageToAnswer = (HashMap)freetextAnswers.get(course);
					if (frageToAnswer == null) {
						frageToAnswer = new HashMap();
						freetextAnswers.put(course, frageToAnswer);
					}
					respondersResponses = (HashMap)frageToAnswer.get(f);
					if (respondersResponses == null) {
						respondersResponses = new HashMap();
						frageToAnswer.put(f, respondersResponses);
					}

					// TODO sehr dirty
					person = f.isTutor() ? tutor : lecturer;

					// Every comment is appended, so repeated texts from one person stay as
					// separate entries.
					List oneComment = (List)respondersResponses.get(person);
					if (oneComment == null) {
						oneComment = new ArrayList(50);
						respondersResponses.put(person, oneComment);
					}

					oneComment.add(text.toString());
					checker.debug("Antwort: " + text.toString());

				} else if (f.usesSlider()) {

					int i;
					checker.debug("Sliderfrage: " + f.getQuestionText(Language.CANONICAL_LANGUAGE));

					frageToAnswer = (HashMap)numberAnswers.get(course);
					if (frageToAnswer == null) {
						frageToAnswer = new HashMap();
						numberAnswers.put(course, frageToAnswer);
					}
					person = f.isTutor() ? tutor : lecturer;
					respondersResponses = (HashMap)frageToAnswer.get(f);
					if (respondersResponses == null) {
						respondersResponses = new HashMap();
						frageToAnswer.put(f, respondersResponses);
					}
					// get position of slider
					i = line.lastIndexOf(",");
					line = line.substring(i + 1);
					oneResponder = (HashMap)respondersResponses.get(person);
					if (oneResponder == null) {
						oneResponder = new HashMap();
					}

					fid = Stuff.formatDouble(Double.parseDouble(line));

					Integer o = (Integer)oneResponder.get(fid);
					if (o == null) {
						o = new Integer(1);
					} else {
						o = new Integer(o.intValue() + 1);
					}
					// if question has no "keine Angabe", and there is a refuse,
					// it must be stored subtracted from the previous answers
					if (!Stuff.isEmpty(f.getScale().getRefuseText(Language.CANONICAL_LANGUAGE), true) && parseTrailingBoolean((line = reader.readLine()))) {
						o = new Integer(o.intValue() - 1);
					}
					oneResponder.put(fid, o);
					respondersResponses.put(person, oneResponder);
				}

			}

			// Runs for every handled line; the multi-line branches have already advanced the
			// reader past the lines they consumed.
			line = reader.readLine();
		}
	}

	/**
	 * With no comma, lastIndexOf gives -1 and the whole line is parsed; non-numeric text throws
	 * NumberFormatException.
	 */
	private static int parseTrailingInt(String line) {
		String numString;
		int numAnswers;

		// number of last comma
		numString = line.substring(line.lastIndexOf(",") + 1);
		numAnswers = Integer.parseInt(numString);
		return numAnswers;
	}

	/**
	 * Boolean.valueOf yields true only for "true", ignoring case; any other trailing text reads as
	 * false.
	 */
	private static boolean parseTrailingBoolean(String string) {
		String boolString;
		boolean retval;

		// boolean of last comma
		boolString = string.substring(string.lastIndexOf(",") + 1);
		retval = Boolean.valueOf(boolString);
		return retval;
	}

	private static HashMap getOrCreateMap(HashMap frageToAnswer, Object mapKey) {
		HashMap respondersResponses;
		respondersResponses = (HashMap)frageToAnswer.get(mapKey);
		if (respondersResponses == null) {
			respondersResponses = new HashMap();
			frageToAnswer.put(mapKey, respondersResponses);
		}
		return respondersResponses;
	}

	@Override
	@SneakyThrows
	public void execute() {
		Properties c;
		File file;

		c = new Properties();

		// The steps run in order: load the properties, require evalid, require ratings, then
		// validate. The first two checks abort before any results file is read.
		try {
			file = new File(dataDirectory, "checker.properties");
			try (FileInputStream in = new FileInputStream(file)) {
				c.load(in);
			}

			String evalidS = c.getProperty("evalid");
			if (evalidS == null) {
				throw new CatalogException("Kein Projekt definiert");
			}

			Evaluation eval = Evaluation.getById(Integer.parseInt(evalidS));
			boolean hasRatings = eval.hasRatings();
			// hasRatings is read before dispose, and the evaluation object is not used afterwards.
			eval.dispose();
			if (!hasRatings) {
				UiFactory.showHtmlDialog("Fehler", "Es liegen keine Bewertungen vor. Der Testlauf wurde möglicherweise nicht korrekt ausgeführt.");
				throw new CatalogException("Es liegen keine Bewertungen vor.");
			}

			reporter = new ReportCollector();

			validateResults(c, reporter, this, dataDirectory);
		} catch (IOException e) {
			throw new CatalogException("Konnte " + this.dataDirectory + " nicht einlesen", e);
		} catch (NumberFormatException e) {
			throw new CatalogException("Ungültige " + this.dataDirectory + ": kein Projekt definiert", e);
		}
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@Override
	public String getName() {
		return "Lastlauf validieren";
	}
}
