/*
 * Base for the questionnaire wizards: it keeps the generation mode, derives the default title from
 * it, and lazily builds the subclass's QuestionnairePrintPanel. createContent, format2,
 * getActionCommand and execute each create the panel if it is still null, so whichever of them
 * runs first creates it and the others reuse that instance. execute pushes the current target into
 * the panel and then refreshes its count button and settings.
 */
package SourceFile;

import javax.swing.JComponent;

/**
 * Gemeinsamer Code für die Wizards, die Fragebögen erstellen
 * ({@link QuestionnairePrintJob})
 */
public abstract class AbstractQuestionnaireJob extends BaseActionDialog2 {

  /**
   * Erzeugungsmodus, z. B. Vorschau
   */
  protected GenerationMode mode;

  protected QuestionnairePrintPanel view;

  private AbstractQuestionnaireJob(GenerationMode mode, String name) {
    super(name);
    this.mode = mode;
  }

  protected AbstractQuestionnaireJob(GenerationMode mode) {
    // PREVIEW gets the sample-questionnaire title; every other mode, including CHOICE, gets the
    // paper-questionnaire title.
    this(mode, mode == GenerationMode.PREVIEW ? "Musterfragebogen erzeugen" : "Papierfragebogen erzeugen");
  }

  protected AbstractQuestionnaireJob() {
    this(GenerationMode.CHOICE);
  }

  protected AbstractQuestionnaireJob(String name) {
    this(GenerationMode.CHOICE, name);
  }

  @Override
  public final JComponent createContent() {
    if (view == null){
      view = createView();
    }
    return view.getComponent();
  }

  protected abstract QuestionnairePrintPanel createView();


  @Override
  public String format2(Object data) {
    if (view == null){
      view = createView();
    }
    return view.validateSettings(data);
  }

  @Override
  public final String getHelpText() {
    return getErrorTitle();
  }

  @Override
  public String getActionCommand() {
    if (view == null){
      view = createView();
    }
    return view.validateInput();
  }

  @Override
  public String getName() {
    return getErrorTitle();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void execute() {
    if (view == null){
      view = createView();
    }
    view.setSelection(target);
    view.updateCountButton();
    view.updateFromSettings();
  }

}
