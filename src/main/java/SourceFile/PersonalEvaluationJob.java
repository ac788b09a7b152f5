/*
 * Multi-step wizard that builds personal evaluation files for a list of recipients. getNextStep
 * fixes the page order: recipients, the group step only when the exercise-group feature is on,
 * options, delivery, then the print step or the file name step depending on the delivery method,
 * and finally confirmation. The PersonalEvaluationSettings from createSettings collect the
 * answers, and getPanel copies them into a PersonalFileJob that either saves locally or, with
 * saveLocally off, receives the mail subject, body and attachment settings. The file name pattern
 * is kept in the application preferences.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.List;

public final class PersonalEvaluationJob extends AbstractNamedStep {

  public static final String FORMAT_VERSION = "6";

  /**
   * Personen, für die eine Evaluationsakte anzulegen ist
   */
  private List recipients;

  // Wizard-Steps

  /**
   * Erster Schritt
   */
  private RecipientStep recipientStep = new RecipientStep();

  /**
   * Nur bei aktivierten Übungsgruppen
   */
  private GroupRecipientStep groupStep = new GroupRecipientStep();

  private OptionsStep optionsStep = new OptionsStep();

  /**
   * Wahl zwischen lokalem Speichern und E-Mail-Versand
   */
  private DeliveryStep deliveryStep = new DeliveryStep();

  /**
   * Bei lokalem Speichern
   */
  private PrintStep printStep = new PrintStep();

  /**
   * Bei Versand per E-Mail
   */
  private FilenamePatternPage filenameStep = new FilenamePatternPage();

  /**
   * Letzter Schritt
   */
  private ConfirmStep confirmStep = new ConfirmStep();

  public PersonalEvaluationJob(List pRecipients) {
    super("Persönliche Evaluationsakte erstellen");
    recipients = pRecipients;
    buildLayout();
  }

  /**
   * Read from the preference key per.filename.pattern, which setFilenamePattern writes.
   */
  public static String getFilenamePattern() {
    return AppPreferences.getProperty("per.filename.pattern");
  }

  public static void setFilenamePattern(String pPattern) {
    AppPreferences.set("per.filename.pattern", pPattern);
  }

  @Override
  public final WizardPage getNextStep() {
    if (currentPage == recipientStep) {
      // The group step is inserted only when Feature.UEBUNGSGRUPPEN is enabled on the device;
      // otherwise the wizard goes straight to the options.
      if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
        return groupStep;
      }
      else {
        return optionsStep;
      }
    }
    else if (currentPage == groupStep) {
      return optionsStep;
    }
    else if (currentPage == optionsStep) {
      return deliveryStep;
    }
    else if (currentPage == deliveryStep) {
      // Any method other than EMAIL, here PRINT, leads to the print step.
      if (((PersonalEvaluationSettings) data).deliveryMethod == DeliveryMethod.EMAIL) {
        return filenameStep;
      }
      else {
        return printStep;
      }
    }
    else if (currentPage == printStep || currentPage == filenameStep) {
      return confirmStep;
    }
    else {
      // The confirm step has no successor, so asking for one there, or for an unknown page, fails;
      // hasNextStep reports false on that step.
      throw new IllegalStateException();
    }
  }

  @Override
  public final WizardPage getFirstStep() {
    return recipientStep;
  }

  @Override
  public final boolean hasNextStep() {
    return currentPage != confirmStep;
  }

  @Override
  public final boolean isLastStep() {
    return currentPage == confirmStep;
  }

  @Override
  public final BackgroundTask getPanel() {
    // data is cast to PersonalEvaluationSettings, the type createSettings supplies.
    PersonalFileJob result = new PersonalFileJob(((PersonalEvaluationSettings) this.data).exporter);
    if (((PersonalEvaluationSettings) data).deliveryMethod == DeliveryMethod.PRINT) {
      result.recipients = recipients;
      result.evaluations = ((PersonalEvaluationSettings) data).evaluations;
      result.includeOptional = ((PersonalEvaluationSettings) data).includeOptional;
      String outputDirectory = ((PersonalEvaluationSettings) data).outputDirectory;
      // A null directory is passed on as null rather than turned into a File.
      result.outputDirectory = outputDirectory == null ? null : new File(outputDirectory);
      result.saveLocally = true;
      // Both branches build names from the same pattern with EvaluationScope.PERSON; only PRINT
      // also gets the AutoOpenChecker listener.
      result.fileNameGenerator = new FileNameGenerator(((PersonalEvaluationSettings) data).filenamePattern, EvaluationScope.PERSON);
      result.setFinishedListener(new AutoOpenChecker (result));
    }
    else {
      result.recipients = recipients;
      result.evaluations = ((PersonalEvaluationSettings) data).evaluations;
      result.includeOptional = ((PersonalEvaluationSettings) data).includeOptional;
      // E-mail delivery writes nothing locally, so the directory is cleared and saveLocally is
      // off.
      result.outputDirectory = null;
      result.saveLocally = false;
      result.subjectTemplate = ((PersonalEvaluationSettings) data).subjectTemplate;
      result.bodyTemplate = ((PersonalEvaluationSettings) data).bodyTemplate;
      result.subject = ((PersonalEvaluationSettings) data).subject;
      result.attachment = ((PersonalEvaluationSettings) data).attachment;
      result.fileNameGenerator = new FileNameGenerator(((PersonalEvaluationSettings) data).filenamePattern, EvaluationScope.PERSON);
    }
    return result;
  }

  @Override
  public final String getName() {
    return "Persönliche Evaluationsakte erstellen";
  }

  @Override
  public final ImportData5 createSettings() {
    return new PersonalEvaluationSettings(recipients);

  }

  /** Months back the personal evaluation file covers unless the user chose otherwise: one year. */
  public static final String DEFAULT_USE_MONTHS = "12";
}
