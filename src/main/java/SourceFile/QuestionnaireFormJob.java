/*
 * Wizard that generates the questionnaire of one Course2 held in target. A
 * QuestionnairePdfRenderer feeds a QuestionnaireGenerator whose languageProvider decides which
 * questions appear; createView and execute copy that provider's questions for the course into the
 * SingleCoursePrintDialog kept in view3. getPanel turns the dialog's settings into RenderSettings
 * and hands the generator a one-element selection.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Wizard, um den Fragebogen einer einzelnen Veranstaltung zu erzeugen
 */
public class QuestionnaireFormJob extends AbstractQuestionnaireJob {

  private QuestionnairePdfRenderer questions = new QuestionnairePdfRenderer();
  private QuestionnaireGenerator exporter = new QuestionnaireGenerator(questions);

  public QuestionnaireFormJob() {
    super();
    buildLayout();
  }

  public QuestionnaireFormJob(GenerationMode mode) {
    super(mode);
    buildLayout();
  }

  private SingleCoursePrintDialog view3;

  @SuppressWarnings("unchecked")
  @Override
  public final void execute() {
    super.execute();
    // super.execute may have just created the view through createView, which is why view3 is
    // checked afterwards; a null view3 or target skips the refresh.
    if (view3 != null && target != null) {
      List list = exporter.languageProvider.getQuestions((Course2) target);
      view3.questions = list;
    }
  }


  @Override
  protected final QuestionnairePrintPanel createView() {
    view3 = new SingleCoursePrintDialog(this, mode, (Course2) target, true, false);
    if (target != null) {
      List list = exporter.languageProvider.getQuestions((Course2) target);
      view3.questions = list;
    }
    return view3;
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW ? "Musterfragebogen erzeugen" : "Fragebogen erzeugen";
  }

  @Override
  public BackgroundTask getPanel() {
    boolean sampleSolutions = view.previewRadio.isSelected();
    if (sampleSolutions) {
      questions.setMode(RenderMode.PREVIEW);
    }
    else {
      questions.setMode(RenderMode.NORMAL);
    }
    view.saveSettings();
    int regCount = view.getSheetsPerPdf();
    questions.showDebugMarks = view.colorCheckBox.isSelected();
    questions.setSettings(new RenderSettings(regCount, view.twoPerPageCheckBox.isSelected(), view.isParticipantCountSelected(), view.getCountRangeStart(), view.getCopyCount(), view.getDuplexMode(), null));
    questions.setFinishedListener(new AutoOpenChecker (questions));

     // The generator takes a list, so the single target is wrapped in one.
     List selection = new LinkedList<>();
     selection.add(target);
     exporter.setSelection(selection, view.getSelectedSettings());
     exporter.setFileNames(view.getFilenamePattern(), "", new PdfEncryptor(EncryptionLevel.NONE));
     exporter.setOutputDir(view.getOutputDirectory());
     exporter.setFinishedListener(new AutoOpenChecker (exporter));
     return exporter;
  }

  /**
   * Fragenliste setzen; ohne Liste werden die Fragen der Veranstaltung verwendet
   */
  @SuppressWarnings("unchecked")
  public final void setRecipients(List recipients) {
    // A non-null list fixes the questions for the next run; null falls back to
    // SecondaryQuestionListProvider and shows the course's flat question list, which needs target
    // set whenever view3 exists.
    if (recipients != null) {
      exporter.languageProvider = new FixedQuestionListProvider(recipients);
      if (view3 != null) {
        view3.questions = recipients;
      }
    }
    else {
      exporter.languageProvider = SecondaryQuestionListProvider.INSTANCE;
      if (view3 != null) {
        view3.questions = ((Course2) target).getQuestionsFlat();
      }
    }
  }

}
