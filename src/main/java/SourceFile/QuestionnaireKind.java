package SourceFile;

/**
 * Art des per E-Mail zu verschickenden Dokuments.
 *
 */
public enum QuestionnaireKind {
    /** Normaler Fragebogen soll verschickt werden. */
    NORMAL_QUESTIONNAIRE,
    /** Deckblatt eines generischen Fragebogens soll verschickt werden. */
    COVER_SHEET,
    /** Gemischte Auswahl, keine Entscheidung möglich. */
    IGNORE
}
