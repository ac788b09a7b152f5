/*
 * Wizard that generates questionnaires for a list of Course2 objects, either as one merged PDF or
 * as one file per course named by a filename pattern. The QuestionnairePdfRenderer returned by
 * createLayout feeds a QuestionnaireGenerator; initExporter must run before getPanel, which the
 * constructors do unless createExporter is false. submit asks for the merged file's path through
 * the shared file chooser before the job starts, and getPanel turns the panel's choices into
 * render settings and generator targets.
 */
package SourceFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Wizard, um Fragebögen für eine Auswahl von Veranstaltungen zu erzeugen
 */
public class DatedQuestionnaireJob extends AbstractQuestionnaireJob {

  private QuestionnairePdfRenderer questionLayout;
  private QuestionnaireGenerator exporter;

  public DatedQuestionnaireJob() {
    super();
    initExporter();
    super.buildLayout();
  }

  public DatedQuestionnaireJob(GenerationMode mode) {
    this(mode, true);
  }

  /**
   * With createExporter false neither the renderer nor the exporter is built, and neither is the
   * layout, so the caller must run initExporter and buildLayout itself.
   */
  public DatedQuestionnaireJob(GenerationMode mode, boolean createExporter) {
    super(mode);
    if (createExporter) {
      initExporter();
      super.buildLayout();
    }
  }

  @Override
  public final void buildLayout() {
    super.buildLayout();
  }

  protected final void initExporter() {
    questionLayout = createLayout();
    exporter = new QuestionnaireGenerator(questionLayout);
  }

  /**
   * Overridable hook for the renderer; it runs from the constructor through initExporter, before
   * any subclass field initialisers have run.
   */
  protected QuestionnairePdfRenderer createLayout() {
    return new QuestionnairePdfRenderer();
  }

  @Override
  protected QuestionnairePrintPanel createView() {
    return new PaperQuestionnaireDialog(this, mode, (List<Course2>) target, true, false);
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW? "Musterfragebögen erzeugen" : "Fragebögen erzeugen";
  }



  @Override
  public final void submit() {
    // The chooser is only opened for a merged file; its default name is Fragebögen_ followed by
    // today's date as day.month.year.
    if (view.isSingleFileSelected()) {
      QuestionnairePrintPanel.setFileChooserFileName("Fragebögen_" + new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis())));
      QuestionnairePrintPanel.showFileChooser();
    }
    if (!QuestionnairePrintPanel.isFileChooserCancelled()) {
      super.submit();
    }
  }

  @Override
  public BackgroundTask getPanel() {
    boolean mergeToSingleFile = view.isSingleFileSelected();
    DuplexMode duplexMode = view.getPrintDuplexMode();
    boolean sampleSolutions = view.previewRadio.isSelected();
    if (sampleSolutions) {
      questionLayout.setMode(RenderMode.PREVIEW);
      Messages.getDefaultMessage("genquestionnaires.xx.prefix.sample", new Object[0]);
    }
    else {
      questionLayout.setMode(RenderMode.NORMAL);
    }
    List<Course2> selection = view.getQuestionnaires();
    view.saveSettings();
    questionLayout.setSettings(new RenderSettings(view.getSheetsPerPdf(), view.twoPerPageCheckBox.isSelected(), view.isParticipantCountSelected(), view.getCountRangeStart(), view.getCopyCount(), view.getDuplexMode(), null));

    exporter.setSelection(selection, view.getSelectedSettings());

    if (mergeToSingleFile) {
      String path = QuestionnairePrintPanel.getFileChooserPath();
      // Appends .pdf when the path does not end with it, so report becomes report.pdf while
      // report.pdf stays unchanged.
      if (!path.endsWith(".pdf")) {
        path = path + ".pdf";
      }
      exporter.setMergeTarget(path,  new PdfEncryptor(EncryptionLevel.NONE));
      // exporter.duplexMode is set only for merged output; in both branches the renderer receives
      // getDuplexMode through RenderSettings.
      exporter.duplexMode = duplexMode;
    }
    else {
      exporter.setOutputDir(view.getOutputDirectory());
      exporter.setFileNames(view.getFilenamePattern(), "", new PdfEncryptor(EncryptionLevel.NONE));
    }
    exporter.setFinishedListener(new AutoOpenChecker(exporter));
    return exporter;
  }

}
