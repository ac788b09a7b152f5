/*
 * Defines a fixed German course-evaluation catalog and writes its items, in order, into a question
 * block supplied by the caller. fillQuestions adds subheadings, explanations, multiple-choice,
 * number and free-text items through Question3, and gives each item its own position number. Most
 * statements are rated on one shared four-point scale through addQuestion. Choice labels pass
 * through truncate before use, and defaultChoice goes to the choice and number items.
 * HagenSurveyInstitution creates an instance and lists it as its only section.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Vector;

@SuppressWarnings({"ClassWithoutClassJavadoc"})
public final class HagenCourseEvaluationSurvey extends Catalog
{
	// The constructor is package-private, so instances are created from inside SourceFile, as in
	// HagenSurveyInstitution.getSections.
	HagenCourseEvaluationSurvey()
	{
	}

	// The description, title and short title are constant German strings, the same on every call.
	@Override
	public final String getDescription()
	{
		return "Standardinventar der Fernuniversität Hagen";
	}

	@Override
	public final String getTitle()
	{
		return "Kursevaluation (Hagen)";
	}

	@Override
	public final String getShortTitle()
	{
		return "Fragen zum Kurs";
	}

	// Each create or add call takes exactly one position number, headings and explanations
	// included. Positions 1 to 4 are written as literals, and every later position comes from the
	// counter nr.
	@Override
	@SuppressWarnings({"OverlyLongMethod"})
	final int fillQuestions(final QuestionBlock block, int questionNumber)
	{
		// Allgemein

		Question3.createSubHeading("Allgemein", block, Integer.valueOf(1), Boolean.FALSE);

		// Each choice list is a fresh Vector filled in display order, and that label order is the
		// order passed to createMultipleChoiceSimple.
		final Vector<String> choicesA = new Vector();
		choicesA.add(truncate("Druckversion"));
		choicesA.add(truncate("CD Version"));
		choicesA.add(truncate("Online-Bereitstellung"));
		choicesA.add(truncate("Präsenzveranstaltung"));

		// This item takes position 2, and position 3 follows with choicesB, both under the heading
		// at position 1.
		Question3.createMultipleChoiceSimple("Die Bewertungen beziehen sich auf folgende Arten der Bereitstellung/Formen der Durchführung(?) des Kurses", defaultChoice, block, Integer.valueOf(2), Boolean.FALSE, Boolean.FALSE, choicesA);

		final Vector<String> choicesB = new Vector();
		choicesB.add(truncate("Leistungsnachweis"));
		choicesB.add(truncate("benotete Prüfung"));
		choicesB.add(truncate("lediglich informativ"));

		Question3.createMultipleChoiceSimple("Der Kurs wird bearbeitet zur Erlangung", defaultChoice, block, Integer.valueOf(3), Boolean.FALSE, Boolean.FALSE, choicesB);

		// Fragen zum Kurs allgemein

		Question3.createSubHeading("Fragen zum Kurs allgemein", block, Integer.valueOf(4), Boolean.FALSE);

		// This language object is used only to build the shared scale below.
		final Language l = Language.getLanguage("de");

		// One four-point scale is shared by every statement added through addQuestion.
		// OptimumSide.LEFT marks the left anchor, "trifft völlig zu", as the best end. It is
		// built with the German language object from the line above.
		final AnswerRange2 simple = AnswerRange2.create(l, "trifft völlig zu", "trifft kaum zu", Integer.valueOf(4), OptimumSide.LEFT, new HashMap());
		// nr starts at 5 because positions 1 to 4 are taken above. Each nr++ passes the current
		// value and then advances, so these five statements get 5 to 9 and nr is 10 afterwards.
		int nr = 5;
		addQuestion("Das für den Kurs geforderte Vorwissen ist ausreichend.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Lehr- und Lernziele des Kurses sind gut erkennbar.", simple, block, Integer.valueOf(nr++));
		addQuestion("Der gesamte Kurs ist klar strukturiert.", simple, block, Integer.valueOf(nr++));
		addQuestion("Das Material zum Kurs ist im Umfang gut zu bearbeiten.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die vorgegebene Bearbeitungszeit war ausreichend.", simple, block, Integer.valueOf(nr++));

		final Vector<String> choicesC = new Vector();
		choicesC.add(truncate("zu hoch"));
		choicesC.add(truncate("hoch"));
		choicesC.add(truncate("angemessen"));
		choicesC.add(truncate("zu niedrig"));

		// This item gets position 10, and the two subheadings that follow take 11 and 12.
		Question3.createMultipleChoiceSimple("Den Schwierigkeitsgrad des Kurses finde ich \u2026", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, choicesC);

		// Fragen zum Kursmaterial

		Question3.createSubHeading("Fragen zum Kursmaterial", block, Integer.valueOf(nr++), Boolean.FALSE);
		// The ten statements below complete this lead-in sentence and are numbered 13 to 22.
		Question3.createSubHeading("Das Skript zum Kurs...", block, Integer.valueOf(nr++), Boolean.FALSE);
		addQuestion("ist auf dem aktuellen Stand.", simple, block, Integer.valueOf(nr++));
		addQuestion("ist optisch gut lesbar.", simple, block, Integer.valueOf(nr++));
		addQuestion("ist übersichtlich.", simple, block, Integer.valueOf(nr++));
		addQuestion("hat mich motiviert.", simple, block, Integer.valueOf(nr++));
		addQuestion("erklärt auch schwierige Zusammenhänge ausführlich.", simple, block, Integer.valueOf(nr++));
		addQuestion("bringt einfache Sachverhalte auf den Punkt.", simple, block, Integer.valueOf(nr++));
		addQuestion("beinhaltet genug Selbsttestaufgaben.", simple, block, Integer.valueOf(nr++));
		addQuestion("ermöglicht die Erreichung der Lernziele.", simple, block, Integer.valueOf(nr++));
		addQuestion("ist zur Lösung der Einsendeaufgaben gut geeignet.", simple, block, Integer.valueOf(nr++));
		addQuestion("ist zur Vorbereitung auf die Prüfung gut geegnet.", simple, block, Integer.valueOf(nr++));

		// The explanation at 23 introduces the three number items at 24, 25 and 26.
		Question3.createExplanation("Nun einige Fragen zum Aufwand für die Kursbearbeitung", block, Integer.valueOf(nr++), Boolean.FALSE);

		// The last two integers differ between items: 1 and 100 for both hour questions, and 1 and
		// 300 for the cost question.
		Question3.createNumber("Wie viele Zeitstunden nimmt die Bearbeitung des Kurses inkl. der Lösung der Einsendeaufgaben pro Semester ein?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1), Integer.valueOf(100));
		Question3.createNumber("Wie viele Zeitstunden davon wurden für die Lösung der Übungsaufgaben einer Kurseinheit pro Semester aufgewandt?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1), Integer.valueOf(100));
		Question3.createNumber("Wie hoch sind die zusätzlichen Kosten für zusätzlich erforderliches Studienmaterial?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1), Integer.valueOf(300));

		// Fragen zur Kursorganisation

		Question3.createSubHeading("Fragen zur Kursorganisation", block, Integer.valueOf(nr++), Boolean.FALSE);

		// These are the frequency labels for the contact question at position 28, after the
		// heading at 27.
		final Vector<String> choicesD = new Vector();
		choicesD.add(truncate("gar nicht"));
		choicesD.add(truncate("1 x"));
		choicesD.add(truncate("2 x"));
		choicesD.add(truncate("3-5 x"));
		choicesD.add(truncate("mehr als 5x"));

		Question3.createMultipleChoiceSimple("Wie oft hast Du Kontakt zu einer Kursbetreuerin/ einem Kursbetreuer aufgenommen?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, choicesD);
		// Eleven statements on the shared scale follow, at positions 29 to 39.
		addQuestion("Die Betreuung des Kurses war gut erreichbar.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Betreuung des Kurses fand ich kompetent.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Unterstützung seitens der Fernuniversität zur Kommunikation mit anderen Kursteilnehmenden (z. B. durch Newsgroups, Kontaktlisten, Praktika, Angebote der Studienzentren) ist ausreichend.", simple, block, Integer.valueOf(nr++));
		addQuestion("Das Kursmaterial wurde rechtzeitig geliefert.", simple, block, Integer.valueOf(nr++));
		addQuestion("Der Online-Zugriff war problemlos möglich.", simple, block, Integer.valueOf(nr++));
		addQuestion("Einsendeaufgaben, Klausuren etc. wurden zeitnah korrigiert.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Musterlösungen waren hilfreich.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Korrekturen der Einsendeaufgaben waren hilfreich.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Anmeldung zu den Prüfungsterminen war unkompliziert.", simple, block, Integer.valueOf(nr++));
		addQuestion("Die Prüfungstermine waren kollisionsfrei wahrzunehmen.", simple, block, Integer.valueOf(nr++));
		addQuestion("Meine Erwartungen an den Kurs wurden insgesamt erfüllt.", simple, block, Integer.valueOf(nr++));

		// This item takes position 40, and unlike the other items it passes Boolean.TRUE as its
		// last argument.
		Question3.createFreeTextDefault("Bitte ergänze Deine Bewertung durch einige kurze Anmerkungen:", block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);

		// Freiwillige Angabe personenbezogener Daten

		Question3.createSubHeading("Freiwillige Angabe personenbezogener Daten", block, Integer.valueOf(nr++), Boolean.FALSE);

		final Vector<String> choicesE = new Vector();
		choicesE.add(truncate("weibl."));
		choicesE.add(truncate("männl"));

		Question3.createMultipleChoiceSimple("Geschlecht", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, choicesE);

		// choicesF and choicesG carry the same two labels but are separate Vector instances, one
		// per question, at positions 43 and 44.
		final Vector<String> choicesF = new Vector();
		choicesF.add(truncate("ja"));
		choicesF.add(truncate("nein"));

		Question3.createMultipleChoiceSimple("Ist dies Dein Erststudium?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, choicesF);

		final Vector<String> choicesG = new Vector();
		choicesG.add(truncate("ja"));
		choicesG.add(truncate("nein"));

		Question3.createMultipleChoiceSimple("Hast Du eine berufliche Ausbildung oder eine andere Qualifikation mit Bezug zu diesem Kurs?", defaultChoice, block, Integer.valueOf(nr++), Boolean.FALSE, Boolean.FALSE, choicesG);

		// Vielen Dank für Deine Mitarbeit!

		Question3.createExplanation("Vielen Dank für Deine Mitarbeit!", block, Integer.valueOf(nr++), Boolean.FALSE);

		// The return value is a constant, not computed. It equals the final value of nr, one past
		// position 45 used by the closing explanation, so adding or removing any item means
		// changing this number too.
		return 46;
	}
}
