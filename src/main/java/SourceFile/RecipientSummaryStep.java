/*
 * Decides whether the mail wizard makes course-specific questionnaires or cover sheets for generic
 * ones, and explains the choice to the user. buildSummary runs the courses through
 * Course2.selectionFilter and classifies the result as COVER_SHEET, NORMAL_QUESTIONNAIRE or
 * IGNORE. It then picks German title and detail texts, which also depend on whether
 * Course2.getNonArchived() returns anything. prepare copies the texts into the page fields and the
 * kind into MailWizardData.mode; getSummaryText offers the same evaluation to callers without a
 * page.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.Collection;

import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/** Wizard-Seite, die anzeigt, ob Fragebögen oder Deckblätter erzeugt werden. */
public class RecipientSummaryStep extends WizardPage {
    private static final Logger LOG = Logger.getLogger(RecipientSummaryStep.class);

    @Override
    public final String getTitle() {
        return titelText;
    }

    @Override
    public final BackgroundTask createTask() {
        return null;
    }

    /**
     * super.prepare runs first; then the page texts and the shared mode are replaced on every
     * call.
     */
    @Override
    public final void prepare() {
        super.prepare();
        // Needs recipientsByKey set by an earlier step; only its keys, the courses, are evaluated.
        SummaryInfo summary = buildSummary(((MailWizardData) data).recipientsByKey.keySet());
        descriptionText = summary.shortDetail;
        // The detail is wrapped with LINEWIDTH here for the label that getComponent builds.
        detailText = Stuff.wrapText(summary.detail, LINEWIDTH, true);
        titelText = summary.title;
        ((MailWizardData) data).mode = summary.kind;
    }

    /**
     * summaryText is set only in the undecidable branch, so this returns null for COVER_SHEET and
     * NORMAL_QUESTIONNAIRE.
     */
    public static String getSummaryText(final Collection doc) {
        SummaryInfo summary;
        return (summary = buildSummary(doc)).summaryText;
    }

    /**
     * Static and independent of page state, so prepare and getSummaryText share it; each call
     * returns a fresh SummaryInfo.
     */
    private static SummaryInfo buildSummary(final Collection keys) {
        final SummaryInfo summary = new SummaryInfo();
        summary.selectedItems = Course2.selectionFilter.filterAccepted(keys);

        // Compares the count of accepted keys with all keys: with three courses, three accepted
        // gives COVER_SHEET, none gives NORMAL_QUESTIONNAIRE, and one or two give IGNORE. An empty
        // collection already matches this first test (0 equals 0) and is classed as COVER_SHEET.
        if (summary.selectedItems.size() == keys.size()) {
            summary.kind = QuestionnaireKind.COVER_SHEET;
        } else if (summary.selectedItems.isEmpty()) {
            summary.kind = QuestionnaireKind.NORMAL_QUESTIONNAIRE;
        } else {
            summary.kind = QuestionnaireKind.IGNORE;
        }
        // Only the IGNORE branch fills shortDetail, so getErrorMessage returns text only for a
        // mixed selection; a cover-sheet selection without generic questionnaires still yields no
        // error message.
        summary.shortDetail = null;

        // Computed once and used by all three branches to choose between two detail texts.
        final boolean hasGenericQuestionnaires = !Course2.getNonArchived().isEmpty();
        if (summary.kind == QuestionnaireKind.COVER_SHEET) {
            if (hasGenericQuestionnaires) { // Ok
                summary.title = "Nur Deckblätter für generische Fragebögen werden erzeugt";
                summary.detail = "Da keiner der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, Fragenkataloge zugeordnet sind, "
                        + "können nur Deckblätter für generische Fragebögen erzeugt werden. "
                        + "Im nächsten Schritt können Sie den zu benutzenden generischen Fragebogen wählen.\n"
                        + "Falls Sie eigentlich veranstaltungsspezifische Fragebögen erzeugen wollen, "
                        + "müssen Sie diesen Assistenten abbrechen und jeder der ausgewählten Veranstaltungen, "
                        + "für die noch kein Fragebogen erzeugt wurde, Fragenkataloge zuordnen.";
            } else { // Achtung
                summary.title = "Keine generischen Fragebögen vorhanden";
                summary.detail = "Da keiner der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, Fragenkataloge zugeordnet sind, "
                        + "könnten nur Deckblätter für generische Fragebögen erzeugt werden.\n"
                        + "Da aber noch keine generischen Fragebögen gedruckt wurden, "
                        + "müssen Sie diesen Assistenten abbrechen und entweder generische Fragebögen drucken "
                        + "oder jeder der ausgewählten Veranstaltungen, "
                        + "für die noch kein Fragebogen erzeugt wurde, Fragenkataloge zuordnen, ggf. über den Veranstaltungstypen.";
            }
        } else if (summary.kind == QuestionnaireKind.NORMAL_QUESTIONNAIRE) {
            // The title is the same for both sub-cases; only the detail depends on
            // hasGenericQuestionnaires.
            summary.title = "Veranstaltungsspezifische Fragebögen werden erzeugt";
            if (hasGenericQuestionnaires) { // Ok bei generischen
                summary.detail = "Da allen gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, Fragenkataloge zugeordnet sind, "
                        + "können nur veranstaltungsspezifische Fragebögen erzeugt werden.\n"
                        + "Falls Sie eigentlich Deckblätter für generische Fragebögen erzeugen wollen, "
                        + "müssen Sie diesen Assistenten abbrechen und die Fragenkatalogzuordnungen "
                        + "für jede der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt wurde, löschen, ggf. über den Veranstaltungstypen.";
            } else { // Achtung
                summary.detail = "Da allen gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, Fragenkataloge zugeordnet sind, "
                        + "können nur veranstaltungsspezifische Fragebögen erzeugt werden.\n"
                        + "Falls Sie eigentlich Deckblätter für generische Fragebögen erzeugen wollen, "
                        + "müssen Sie diesen Assistenten abbrechen und zum einen die Fragenkatalogzuordnungen "
                        + "für jede der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt wurde, löschen, ggf. über den Veranstaltungstypen, "
                        + "und zum anderen generische Fragebögen erzeugen.";
            }
        } else { // versch+leer
            if (hasGenericQuestionnaires) {
                summary.detail = "Einem Teil der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, sind Fragenkataloge zugeordnet, dem Rest nicht.\n"
                        + "Dadurch können weder veranstaltungsspezifische Fragebögen "
                        + "noch Deckblätter für generische Fragebögen erzeugt werden.\n"
                        + "Sie müssen also diesen Assistenten abbrechen und entweder allen gewählten Veranstaltungen, "
                        + "für die noch kein Fragebogen erzeugt wurde, Fragenkataloge zuordnen, ggf. über den Veranstaltungstypen, "
                        + "oder bei allen die Zuordnungen löschen.";
            } else {
                summary.detail = "Einem Teil der gewählten Veranstaltungen, für die noch kein Fragebogen erzeugt "
                        + "wurde, sind Fragenkataloge zugeordnet, dem Rest nicht.\n"
                        + "Dadurch können weder veranstaltungsspezifische Fragebögen "
                        + "noch Deckblätter für generische Fragebögen erzeugt werden.\n"
                        + "Sie müssen also diesen Assistenten abbrechen und entweder allen gewählten Veranstaltungen, "
                        + "für die noch kein Fragebogen erzeugt wurde, Fragenkataloge zuordnen oder, "
                        + "wenn Sie Deckblätter für generische Fragebögen erzeugen wollen, "
                        + "bei allen die Zuordnungen löschen und zusätzlich generische Fragebögen erzeugen.";
            }
            summary.title = "Kann nicht entscheiden, ob Fragebögen oder Deckblätter erzeugt werden sollen";
            // The error message is the same detail text, wrapped like the page's detailText.
            summary.shortDetail = Stuff.wrapText(summary.detail, LINEWIDTH, true);
            // A shorter, single-paragraph variant of the detail for getSummaryText, without the
            // instructions on how to proceed.
            summary.summaryText = "Einem Teil der gewählten Veranstaltungen, für die noch kein Fragebogen "
                    + "erzeugt wurde, sind Fragenkataloge zugeordnet, dem Rest nicht. "
                    + "Dadurch können weder veranstaltungsspezifische Fragebögen "
                    + "noch Deckblätter für generische Fragebögen erzeugt werden.";
        }

        return summary;
    }

    private String descriptionText;
    private String titelText;
    private String detailText;
    /**
     * Wrap width passed to Stuff.wrapText for both the detail label and the error message.
     */
    private final static int LINEWIDTH = 120;

    /**
     * A new panel is built on every call from detailText, so it shows what the last prepare
     * computed.
     */
    @Override
    public final Component getComponent() {
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        panel.add(UiFactory.createLabel(detailText));
        return panel;
    }

    /**
     * Returns the wrapped undecidable-case text, or null, as set by the last prepare.
     */
    @Override
    public final String getErrorMessage() {
        return descriptionText;
    }
}
