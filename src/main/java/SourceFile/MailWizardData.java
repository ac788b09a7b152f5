/*
 * Shared holder for the mail wizard: pages fill its public fields in createTask or prepare, and
 * the mail tasks read them; a null genericFileName means no generic attachments.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.List;

/** Daten für ganzen E-Mail-Wizard */
final class MailWizardData implements ImportData5 {
    public QuestionnairePrintPanel questionnaire;
    public MailEditorPanel mailForm;
    public RecipientMode targetType;
    /**
     * Stays NORMAL_QUESTIONNAIRE until RecipientSummaryStep.prepare stores its classification.
     */
    public QuestionnaireKind mode = QuestionnaireKind.NORMAL_QUESTIONNAIRE;
    public String questionnaireFileName;
    public String coverSheetFileName;
    public String genericFileName;
    public HashMap<Course2, List<Language>> recipientsByKey;
    public HashMap<Course2, List> documentNames;
    public String singleAddress;
}
