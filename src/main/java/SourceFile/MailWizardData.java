package SourceFile;

import java.util.HashMap;

/** Daten für ganzen E-Mail-Wizard */
final class MailWizardData implements ImportData5 {
    /**
     * Filled page by page. The file-name fields hold patterns without ".pdf"; coverSheetFileName
     * and genericFileName are null when not used.
     */
    public QuestionnairePrintPanel questionnaire;
    public MailEditorPanel mailForm;
    public RecipientMode targetType;
    public QuestionnaireKind mode = QuestionnaireKind.NORMAL_QUESTIONNAIRE;
    public String questionnaireFileName;
    public String coverSheetFileName;
    public String genericFileName;
    public HashMap recipientsByKey;
    public HashMap documentNames;
    public String singleAddress;
}
