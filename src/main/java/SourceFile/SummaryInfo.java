package SourceFile;

import java.util.List;

/**
 * Ergebnis der Auswertung der gewählten Veranstaltungen.
 */
final class SummaryInfo {
    /**
     * Set by RecipientSummaryStep.buildSummary; shortDetail and summaryText are set only when kind
     * is IGNORE.
     */
    String title;
    String detail;
    String shortDetail;
    QuestionnaireKind kind;
    List selectedItems;
    String summaryText;
}
