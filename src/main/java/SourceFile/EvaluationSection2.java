/*
 * Lists the sections of an evaluation layout; each constant carries a fixed German display label
 * in its package-visible label field.
 */
package SourceFile;

public enum EvaluationSection2 {
    STANDARD("Auswertung Standard"),
    HEADING("Auswertung Überschrift"),
    SUB_HEADING("Auswertung Unterüberschrift"),
    CODED_ANSWERS("Auswertung Kodierte Antworten"),
    QUESTION_TEXT("Auswertung Fragetext"),
    EXPLANATION("Auswertung Erläuterung"),
    ANSWERS_TEXT("Auswertung Antworttext"),
    COMMENT("Auswertung Freitextkommentar"),
    TABLE_HEADING("Auswertung Tabellenüberschrift"),
    HEADER("Auswertung Kopfzeile"),
    FOOTER("Auswertung Fußzeile");

    String label;

    EvaluationSection2(String s) {
        this.label = s;
    }
}
