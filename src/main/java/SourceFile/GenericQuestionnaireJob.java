/*
 * Wizard that generates generic questionnaires for the collection in target. getPanel reads the
 * GenericQuestionnairePrintDialog to set render mode, debug marks and RenderSettings on the shared
 * ExportJob2, then points the QuestionnaireGenerator at the output directory, selection and
 * filename pattern. The generator's language provider is chosen per run: a
 * FixedQuestionListProvider built from languageChoice, or the provider the generator started with.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wizard, um generische Fragebögen zu erzeugen
 */
public final class GenericQuestionnaireJob extends AbstractQuestionnaireJob {

  private ExportJob2 settings = new ExportJob2();
  public QuestionnaireGenerator generator = new QuestionnaireGenerator(settings);

  /** The generator's own language choice, used when no languages are chosen here. */
  private final QuestionListProvider defaultLanguages = generator.languageProvider;

  /** Languages to generate; null generates the languages the generator picks itself. */
  private List<Language> languageChoice;


  public GenericQuestionnaireJob() {
    super("Generische Fragebögen erzeugen");
    buildLayout();
  }

  /** Restricts the next generation to these languages; null lifts the restriction. */
  public final void setLanguageChoice(List<Language> languages) {
    // A copy is stored, so later changes to the caller's list do not reach the next run.
    this.languageChoice = languages == null ? null : new ArrayList<Language>(languages);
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
    // Generic questionnaires use no participant count, and both the range start and the copy count
    // are zero.
    settings.setSettings(new RenderSettings(regCount, dialog.twoPerPageCheckBox.isSelected(), false, 0, 0, this.view.getDuplexMode(), null));

    generator.setOutputDir(this.view.getOutputDirectory());
    generator.setSelection((Collection) target, this.view.getSelectedSettings());
    // Restoring the saved default on each run means that setting the choice to null undoes an
    // earlier fixed provider.
    generator.languageProvider = languageChoice != null ? new FixedQuestionListProvider(languageChoice) : defaultLanguages;
    generator.setFileNames(this.view.getFilenamePattern(), null,  new PdfEncryptor(EncryptionLevel.NONE));
    generator.setFinishedListener(new AutoOpenChecker(generator));
    return generator;
  }
}
