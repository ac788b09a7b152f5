/*
 * Adds three closing items: an overall grade choice, a reason for attending and a two-option
 * question. They are numbered from position 1, and the method returns the next free position.
 */
package SourceFile;

import java.util.Vector;

/**
 * Fragen, die in JEDER Veranstaltung gestellt werden sollen.
 *
 */
public final class FinalQuestionCatalog extends Catalog {
    @Override
    public String getTitle() {
        return "Abschließende Fragen";
    }

    @Override
    public String getShortTitle() {
        return "Fragen zu jeder Veranstaltung";
    }

    @Override
    public String getDescription() {
        return "Diese Fragen sollten in jeder Veranstaltung gestellt werden, um die Vergleichbarkeit der Ergebnisse zu gewährleisten.";
    }

    @Override
    int fillQuestions(QuestionBlock questionBlock, int curPos) {
        // Die Positionen beginnen unabhängig vom Aufrufer immer bei 1
        curPos = 1;
        // The nine grade labels run from 1 to 5 in half steps. Their order in the list is the
        // order in which the options are shown.
        Vector<String> noten = new Vector<>();
        noten.add(truncate("1"));
        noten.add(truncate("1,5"));
        noten.add(truncate("2"));
        noten.add(truncate("2,5"));
        noten.add(truncate("3"));
        noten.add(truncate("3,5"));
        noten.add(truncate("4"));
        noten.add(truncate("4,5"));
        noten.add(truncate("5"));

        Question3.createMultipleChoiceSimple("Wenn man alles in einer Note zusammenfassen könnte, würde ich der Veranstaltung die folgende Note geben.", defaultChoice, questionBlock, curPos++, false, false, noten);

        Vector<String> gruende = new Vector<>();

        gruende.add(truncate("Pflichtveranstaltung, Schein, Prüfung"));
        gruende.add(truncate("Wegen der Dozentin/des Dozenten"));
        gruende.add(truncate("Aus Interesse"));
        gruende.add(truncate("andere Gründe"));

        Question3.createMultipleChoiceSimple("Grund für den Besuch der Veranstaltung.", defaultChoice, questionBlock, curPos++, false, false, gruende);

        // addChoiceQuestion truncates both answer texts and builds a two-option choice that uses
        // defaultChoice.
        addChoiceQuestion("Ich bin", questionBlock, curPos++, "weiblich", "männlich");

        // The three items occupy positions 1, 2 and 3, so this returns 4.
        return curPos;
    }
}
