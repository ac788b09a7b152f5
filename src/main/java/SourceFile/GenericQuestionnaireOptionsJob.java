package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Wizard that creates the generic questionnaire of the selected event, with the options of the
 * generic questionnaire print dialog (preview or real sheets, colour, two pages per sheet, output
 * directory and file names).
 */
public final class GenericQuestionnaireOptionsJob extends AbstractQuestionnaireJob {

  private ExportJob2 settings = new ExportJob2();
  private QuestionnaireGenerator generator = new QuestionnaireGenerator(settings);

  public GenericQuestionnaireOptionsJob() {
    super("Generischen Fragebogen erzeugen");
    buildLayout();
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW ? "Musterfragebogen erzeugen"
      : "Generischen Fragebogen erzeugen";
  }

  @Override
  protected final QuestionnairePrintPanel createView() {
    return new GenericQuestionnairePrintDialog(this, mode, false);
  }

  /**
   * The selected event is handed to the view as a one-element list, as the generic dialog
   * expects a list of questionnaires.
   */
  @Override
  public final void execute() {
    target = Stuff.toList(target);
    super.execute();
  }

  @Override
  public final BackgroundTask getPanel() {
    QuestionnairePrintPanel dialog = this.view;
    settings.setMode(dialog.previewRadio.isSelected() ? RenderMode.PREVIEW : RenderMode.NORMAL);
    dialog.saveSettings();
    settings.showDebugMarks = dialog.colorCheckBox.isSelected();
    settings.setFinishedListener(new AutoOpenChecker(settings));
    settings.setSettings(new RenderSettings(dialog.getSheetsPerPdf(), dialog.twoPerPageCheckBox.isSelected(), false, 0, 0,
        dialog.getDuplexMode(), null));

    List questionnaires = Stuff.toList(target);
    generator.setOutputDir(dialog.getOutputDirectory());
    generator.setSelection(questionnaires, dialog.getSelectedSettings());
    generator.setFileNames(dialog.getFilenamePattern(), null, new PdfEncryptor(EncryptionLevel.NONE));
    generator.setFinishedListener(new AutoOpenChecker(generator));
    return generator;
  }
}
