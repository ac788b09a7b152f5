/*
 * Wizard that generates or prints questionnaires for the courses chosen in an
 * EvaluationCatalogCheckDialog. The generator combines a QuestionnairePdfRenderer with a
 * ReprintQuestionnaireAction, and createTask configures both from the same dialog values before
 * setting selection, output directory and file naming. submit opens the file chooser first when
 * one merged file is wanted, and format2 always returns null.
 */
package SourceFile;

import java.util.List;

public class QuestionnairePrintJob extends AbstractQuestionnaireJob {

  private QuestionnairePdfRenderer questions = new QuestionnairePdfRenderer();
  private ReprintQuestionnaireAction layout = new ReprintQuestionnaireAction();
  private QuestionnaireGenerator exporter = new QuestionnaireGenerator(questions, layout);

  public QuestionnairePrintJob() {
    super();
    buildLayout();
  }

  public QuestionnairePrintJob(GenerationMode mode) {
    super(mode);
    buildLayout();
  }

  @Override
  protected final QuestionnairePrintPanel createView() {
    return new EvaluationCatalogCheckDialog(this, mode, true, false, true);
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW ? "Musterfragebögen erzeugen/drucken" : "Fragebögen erzeugen/drucken";
  }

  @Override
  public final void submit() {
    if (view.isSingleFileSelected()) {
      // The default merged file name is Fragebögen_ followed by the current evaluation's label.
      QuestionnairePrintPanel.setFileChooserFileName("Fragebögen_" + AppContext.getCurrentEvaluation().getLabel(false));
      QuestionnairePrintPanel.showFileChooser();
    }
    if (!QuestionnairePrintPanel.isFileChooserCancelled()) {
      super.submit();
    }
  }

  /**
   * Legt den Erzeugungs-Task an
   */
  public QuestionnaireGenerator createTask() {
    boolean mergeToSingleFile = view.isSingleFileSelected();
    DuplexMode duplexMode = view.getPrintDuplexMode();
    boolean sampleSolutions = view.previewRadio.isSelected();
    if (sampleSolutions) {
      questions.setMode(RenderMode.PREVIEW);
    }
    else {
      questions.setMode(RenderMode.NORMAL);
    }
    questions.setSettings(new RenderSettings(view.getSheetsPerPdf(), view.twoPerPageCheckBox.isSelected(), view.isParticipantCountSelected(), view.getCountRangeStart(), view.getCopyCount(), view.getDuplexMode(), null));
      // Renderer and layout get the same sheet count, participant-count flag, copy count, range
      // start and duplex mode, so both work from identical numbers.
      layout.setOptions(view.getSheetsPerPdf(), view.isParticipantCountSelected(), view.getCopyCount(), view.getCountRangeStart(), view.getDuplexMode());

    List<Course2> selection = view.getQuestionnaires();
    view.saveSettings();
    exporter.setSelection(selection, view.getSelectedSettings());
    exporter.setOutputDir(view.getOutputDirectory());

    String prefix = null;
      // Only preview output gets the Muster_ prefix, and only in per-file mode; the merged path
      // from the chooser is used as it is.
      prefix = sampleSolutions? "Muster_" : null;
    if (mergeToSingleFile) {
      String path = QuestionnairePrintPanel.getFileChooserPath();
      // Appends .pdf when the path does not end with it, e.g. Fragebögen_X becomes
      // Fragebögen_X.pdf.
      if (!path.endsWith(".pdf")) {
        path = path + ".pdf";
      }
      exporter.setMergeTarget(path,  new PdfEncryptor(EncryptionLevel.NONE));
      exporter.duplexMode = duplexMode;
    }
    else {
      exporter.setFileNames(view.getFilenamePattern(), prefix, new PdfEncryptor(EncryptionLevel.NONE));
    }
    exporter.setFinishedListener(new AutoOpenChecker(exporter));
    return exporter;
  }

  @Override
  public final String format2(Object data) {
    return null;
  }

  @Override
  public BackgroundTask getPanel() {
    return createTask();
  }
}
