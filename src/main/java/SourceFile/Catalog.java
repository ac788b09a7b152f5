package SourceFile;

import java.util.Vector;

/**
 * Basisimplementierung für einen Fragenbogengenerator
 *
 */
public abstract class Catalog {
    /**
     * Standardwert, der beim Anlegen der Fragen mitgegeben wird
     */
    static Integer defaultChoice = 1;

    /**
     * Baut einen Fragebogen auf.
     *
     * @param catName    Zusatzbezeichnung
     * @param evaluation Veranstaltung
     * @return Oberster Block
     */
    public QuestionCatalog2 build(String catName, Evaluation evaluation) {
        // catName is joined to the title with no separator. For example, "A" plus "Kompaktbogen"
        // gives "AKompaktbogen".
        QuestionCatalog2 topquestion = QuestionCatalog2.create(catName + getTitle(), evaluation, getShortTitle(), getDescription(), 0);
        // The return value is ignored. The subclasses shown reset the start position to 1 in any
        // case.
        fillQuestions(topquestion.getTopBlock(), 1);
        return topquestion;
    }

    /**
     * Legt die Fragen im übergebenen Block an
     *
     * @param block  Oberster Block
     * @param curPos Startposition
     * @return Position nach den angelegten Fragen
     */
    abstract int fillQuestions(QuestionBlock block, int curPos);

    /**
     * liefert Bezeichnung des Fragen
     *
     * @return Bezeichnung
     */
    public abstract String getTitle();

    /**
     * Liefert kurze Beschreibung
     *
     * @return Beschreibung
     */
    public abstract String getShortTitle();

    /**
     * Liefert ausführlichere Beschreibung
     *
     * @return Beschreibung
     */
    public abstract String getDescription();

    /**
     * Abschneiden auf erlaubte Länge
     *
     * @param antwort Antworttext
     * @return gekürzter Text
     */
    static String truncate(String antwort) {
        // Text of 100 or more characters is cut to its first 98 characters, and 99 characters stay
        // as they are. For example, 120 characters become 98. A null argument throws
        // NullPointerException.
        if (antwort.length() >= 100) {
            antwort = antwort.substring(0, 98);
        }
        return antwort;
    }

    /**
     * Fügt Frage mit Skala hinzu
     */
    final Question3 addQuestion(String frage, AnswerRange2 scaleSpec, QuestionBlock block, Integer curPos) {
        // Every scaled question gets the same three false flags and the shared defaultChoice.
        return Question3.createScaled(frage, scaleSpec, block, curPos, false, false, false, defaultChoice);
    }

    /**
     * Fügt Frage mit zwei Antwortmöglichkeiten hinzu
     */
    final Question3 addChoiceQuestion(String caption, QuestionBlock questionBlock, Integer curPos, String antwort1, String antwort2) {
        // Both answers are truncated and kept in the order given.
        Vector<String> ja_nein = new Vector<>();
        ja_nein.add(truncate(antwort1));
        ja_nein.add(truncate(antwort2));
        return Question3.createMultipleChoiceSimple(caption, defaultChoice, questionBlock, curPos, false, false, ja_nein);
    }
}
