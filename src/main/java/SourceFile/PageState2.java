package SourceFile;

import java.io.Serializable;

/**
 * Klasse zum Halten der Auswahl einer Seite (Fach, Evaluation, Token).
 */
public final class PageState2 implements Serializable {
    /**
     * Fachschlüssel
     */
    public Integer fachId;
    /**
     * Evaluationsschlüssel
     */
    public Integer evaluationId;
    /**
     * Personenobjekt
     */
    public Integer personId;

    /**
     * Der zugehörige Token. Kann null sein, falls ausgeloggt oder kein Token verwendet.
     */
    public String token;

    /**
     * Eine Seite kann einen eigenen Namen haben, z.B. für die Portalseiten
     */
    public String label;

    private Integer formatVersion = 1;

    /**
     * Zähler, der beim Wechsel der Evaluation zurückgesetzt wird
     */
    private int sequence;

    /**
     * Liefert das in dieser Session angemeldete Token
     * @return the token from this session
     */
    public final String getToken() {
        // Null and empty tokens both come back as "", so this never returns null.
        if (token == null || token.length() == 0) {
            return "";
        }

        return token;
    }

    /**
     * Setzt den Evaluationsschlüssel.
     * @param id evaluationsschlüssel
     */
    public final void setEvaluationId(Integer id) {
        // Resets the counter only on a real change: null to an id, one id to another, or an id to
        // null. Setting the same id again keeps it.
        if ((evaluationId == null && id != null) || (evaluationId != null && !evaluationId.equals(id))) {
            // Bei einem Wechsel der Evaluation wird der Counter gelöscht
            sequence = 0;
        }
        evaluationId = id;
    }

    /**
     * Es wird ggf. aus einer Evaluation der Fachschlüssel ermittelt
     * @return Fachschlüssel falls evaluationId != null && evaluation != null || fachId (kann auch null sein ...)
     */
    public final Integer resolveFachId() {
        Integer id;

        // An explicit fachId takes precedence over the one derived from the evaluation.
        if (fachId != null) {
            id = fachId;
        } else if (evaluationId != null) {
            id = Course2.findById(evaluationId).getEvaluation().getId();
        } else {
            id = null;
        }

        return id;
    }

    /**
     * Person der aktuellen Veranst./Fach ermitteln
     * @return Person der aktuellen Veranst./Fach ermitteln
     */
    public final Subject resolvePerson() {
        Subject p;

        if (fachId != null) {
            p = Evaluation.loadFromDB2(fachId).getSubject();
        } else if (evaluationId != null) {
            p = Course2.findById(evaluationId).getEvaluation().getSubject();
        } else {
            p = null;
        }

        return p;
    }

    public final Evaluation resolveFach() {
        Evaluation evaluation;
        if (fachId != null) {
            evaluation = Evaluation.loadFromDB2(fachId);
        } else {
            Course2 course;
            course = resolveEvaluation();
            if (course != null) {
                evaluation = course.getEvaluation();
            } else {
                evaluation = null;
            }
        }

        return evaluation;
    }

    public final Course2 resolveEvaluation() {
        Course2 course;
        if (evaluationId != null) {
            course = Course2.findById(evaluationId);
        } else {
            course = null;
        }

        return course;
    }

    public final Token resolveTokenObject() {
        // getToken never returns null, so an empty token returns null here without a lookup.
        if (getToken() == null || getToken().length() <=0) return null;
        return Token.find(getToken());
    }
}
