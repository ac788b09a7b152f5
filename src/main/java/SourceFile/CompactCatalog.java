/*
 * Builds a short course questionnaire inside one block. fillQuestions lays out subheadings,
 * single-choice questions, scaled statements and a closing free-text field in a fixed order,
 * numbering them with one running position counter. It relies on the base class for addQuestion,
 * truncate and defaultChoice. It returns the position after the last item so a caller can continue
 * numbering.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Vector;

/**
 * Kleiner Kurs-Fragebogen,
 *
 */
public final class CompactCatalog extends Catalog {

    /**
     * The constructor is package-private, so code outside this package cannot create the catalog
     * directly.
     */
    CompactCatalog() {
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getTitle() {
        return "Kompaktbogen";
    }

    @Override
    public String getShortTitle() {
        return "Fragen zur Lehrevaluation";
    }

    @Override
    int fillQuestions(QuestionBlock questionBlock, int curPos) {
        // Die Positionen beginnen unabhängig vom Aufrufer immer bei 1
        curPos = 1;
        // Each creation call uses the current value of curPos and then increments it, so items are
        // numbered consecutively in call order. Moving a call moves that item on the form.
        Question3.createSubHeading("Allgemein", questionBlock, curPos++, false);

        Vector<String> studiengang = new Vector<>();

        // Every option text goes through truncate, which cuts texts of 100 or more characters to
        // their first 98. Labels this short pass through unchanged.
        studiengang.add(truncate("Diplom"));
        studiengang.add(truncate("Magister"));
        studiengang.add(truncate("Lehramt"));
        studiengang.add(truncate("Bachelor"));
        studiengang.add(truncate("Master"));

        // The option list is passed with the base class's defaultChoice. Option order on the form
        // follows the order of the add calls above.
        Question3.createMultipleChoiceSimple("In welchem Studiengang studierst Du", defaultChoice, questionBlock, curPos++, false, false, studiengang);
        Vector<String> ausbildungsjahr = new Vector<>();
        ausbildungsjahr.add(truncate("Leistungsnachweis"));
        ausbildungsjahr.add(truncate("benotete Prüfung"));
        ausbildungsjahr.add(truncate("lediglich informativ"));

        Question3.createMultipleChoiceSimple("Welches Ziel verfolgst Du mit dieser Veranstaltung?", defaultChoice, questionBlock, curPos++, false, false, ausbildungsjahr);

        Question3.createSubHeading("Fragen zum Kurs allgemein", questionBlock, curPos++, false);
        // One scale object is created here and passed to all twelve scaled statements below.
        // Changing its labels or its numeric argument changes every one of them.
        AnswerRange2 language = AnswerRange2.create(Language.getLanguage("de"), "trifft völlig zu", "trifft kaum zu", 4, OptimumSide.LEFT, new HashMap());
        addQuestion("Das geforderte Vorwissen ist ausreichend.", language, questionBlock, curPos++);
        addQuestion("Die Lehr- und Lernziele sind gut erkennbar.", language, questionBlock, curPos++);
        addQuestion("Die Organisation war gut.", language, questionBlock, curPos++);
        addQuestion("Die Themen wurden augewogen behandelt.", language, questionBlock, curPos++);
        addQuestion("Der Umfang war angemessen.", language, questionBlock, curPos++);
        addQuestion("Der Aufbau ist nachvollziehbar", language, questionBlock, curPos++);
        addQuestion("Die Veranstaltung ist klar strukturiert.", language, questionBlock, curPos++);
        Vector<String> weiterempfehlung = new Vector<>();
        weiterempfehlung.add(truncate("zu hoch"));
        weiterempfehlung.add(truncate("hoch"));
        weiterempfehlung.add(truncate("angemessen"));
        weiterempfehlung.add(truncate("zu niedrig"));


        Question3.createMultipleChoiceSimple("Den Schwierigkeitsgrad finde ich \u2026", defaultChoice, questionBlock, curPos++, false, false, weiterempfehlung);


        Question3.createSubHeading("Fragen zur Dozentin", questionBlock, curPos++, false);
        // This second subheading serves as the common sentence start that the following five
        // statements continue.
        Question3.createSubHeading("Die Dozentin...", questionBlock, curPos++, false);
        addQuestion("ist auf dem aktuellen Stand.", language, questionBlock, curPos++);
        addQuestion("erklärt auch schwierige Zusammenhänge ausführlich.", language, questionBlock, curPos++);
        addQuestion("bringt einfache Sachverhalte auf den Punkt.", language, questionBlock, curPos++);
        addQuestion("regt zur Nachfrage an.", language, questionBlock, curPos++);
        addQuestion("hat eine klare Gliederung.", language, questionBlock, curPos++);

        // The free-text field is the last item. Anything added after it would follow it in
        // position order.
        Question3.createFreeTextDefault("Welche Verbesserungsvorschläge hast Du:", questionBlock, curPos++, false, false, true);

        // Trace from 1: headings and choices take 1–4, statements 5–11, choice 12, headings 13–14,
        // statements 15–19 and free text 20, so the method returns 21.
        return curPos;

    }

}
