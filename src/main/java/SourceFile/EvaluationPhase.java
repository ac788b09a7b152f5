/*
 * Enumerates selectable phases, each with a title shown by toString, a description and the
 * EvaluationType it maps to. GET_FROM_EVAL has no linked type, and fromLinkedId maps a stored code
 * back to a phase.
 */
package SourceFile;

import de.talvano.common.Stuff;

public enum EvaluationPhase {

    GET_FROM_EVAL("Von der Evaluation übernehmen", "Der Status wird von der Evaluation übernommen.", null),
    PREPARE("Vorschau", "Im Portal ist nur eine Voransicht des Fragebogens zugänglich.",
    EvaluationType.PREPARE),
    RUN("Durchführen", "Bewertungen können mit gültigem Token abgegeben werden; "
    + "ob auch Voransicht und Ergebnisse verfügbar sind, hängt von den Einstellungen in der Evaluation ab.",
    EvaluationType.RUN),
    ANALYZE("Analysieren", "Die Veranstaltung erscheint an keiner Stelle des Portals.",
    EvaluationType.ANALYZE), FINISHED("Ergebnis", "Die Links auf die Ergebnisse erscheinen, wenn "
    + "die Veranstaltung nicht privat ist und die Einstellungen zur Dozentin/ zum Dozenten "
    + "erlauben, dass Ergebnisse veröffentlicht werden dürfen.",
    EvaluationType.FINISHED);
    private String title;
    public String description;
    EvaluationType linkedState;

    EvaluationPhase(String newTitle, String newDescription, EvaluationType newLinkedState) {
        title = newTitle;
        // The description is wrapped once at construction with Stuff.wrapText at width 80, so
        // callers get the wrapped text.
        description = Stuff.wrapText(newDescription, 80, true);
        linkedState = newLinkedState;
    }

    @Override
    public final String toString() {
        return title;
    }

    /**
     * Null and codes that match no linked type both yield GET_FROM_EVAL. Otherwise the first phase
     * in declaration order whose linked type has the given code wins, so the code of
     * EvaluationType.RUN returns RUN.
     */
    public static EvaluationPhase fromLinkedId(Integer linkedId) {
        if (linkedId == null) {
            return GET_FROM_EVAL;
        }
        for (EvaluationPhase phase : EvaluationPhase.values()) {
            EvaluationType state = phase.linkedState;
            if (state != null && linkedId.intValue() == state.code) {
                return phase;
            }
        }
        return GET_FROM_EVAL;
    }
}
