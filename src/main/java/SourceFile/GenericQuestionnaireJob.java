package SourceFile;

import java.util.Collection;

/**
 * Wizard, um generische Fragebögen zu erzeugen
 */
public final class GenericQuestionnaireJob extends AbstractQuestionnaireJob {

  private ExportJob2 settings = new ExportJob2();
  public QuestionnaireGenerator generator = new QuestionnaireGenerator(settings);


  public GenericQuestionnaireJob() {
    super("Generische Fragebögen erzeugen");
    buildLayout();
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW ? "Musterfragebögen erzeugen"
      : "Generische Fragebögen erzeugen";
  }

  @Override
  protected final QuestionnairePrintPanel createView() {
    return new GenericQuestionnairePrintDialog(this, mode, true);
  }

  @Override
  public final BackgroundTask getPanel() {
    // The preview choice is read first because it picks the render mode of the export job.
    QuestionnairePrintPanel dialog = this.view;
    boolean sampleSolutions = dialog.previewRadio.isSelected();
    if (sampleSolutions) {
      settings.setMode(RenderMode.PREVIEW);
    }
    else {
      settings.setMode(RenderMode.NORMAL);
    }
    dialog = this.view;
    dialog.saveSettings();
    int regCount = this.view.getSheetsPerPdf();
    settings.showDebugMarks = dialog.colorCheckBox.isSelected();
    settings.setFinishedListener(new AutoOpenChecker(settings));
    // Only sheets per PDF, two-per-page and duplex come from the dialog. The participant count is
    // off and both counts are 0.
    settings.setSettings(new RenderSettings(regCount, dialog.twoPerPageCheckBox.isSelected(), false, 0, 0, this.view.getDuplexMode(), null));

    generator.setOutputDir(this.view.getOutputDirectory());
    generator.setSelection((Collection) target, this.view.getSelectedSettings());
    generator.setFileNames(this.view.getFilenamePattern(), null,  new PdfEncryptor(EncryptionLevel.NONE));
    generator.setFinishedListener(new AutoOpenChecker(generator));
    // The generator was built around settings, the object configured above, and it is what is
    // returned as the task.
    return generator;
  }
}
