package SourceFile;

import java.awt.Component;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Wizard page that explains the Semiro token mail and loads the participant data.
 */
public class SemiroSettingsStep extends WizardPage {

  /**
   * Logger instance for this class.
   */
  static final Logger logger = Logger.getLogger(SemiroSettingsStep.class);


  /**
   * Data load task that extracts participant data from Semiro.
   */
  private SemiroDataLoadTask wizardPage;


  @Override
  public final String getTitle() {
    return "Semiro-Einstellungen";
  }


  @Override
  public final Component getComponent() {
    return UiFactory
        .createPlainLabel("Mithilfe dieses Assistenten k\u00f6nnen Sie E-Mails mit Zugangsdaten zur<br/>"
            + "Onlineevaluation an TeilnehmerInnen von Semiro-Veranstaltungen senden.<br/>"
            + "Es werden Tokens erzeugt, die f\u00fcr genau eine Veranstaltung gelten. Wenn eine Person in mehreren der<br/>"
            + "gew\u00e4hlten Veranstaltungen als TeilnehmerIn eingetragen ist, bekommt sie f\u00fcr jede der Veranstaltungen<br/>"
            + "jeweils eine E-Mail mit einem eigenen Token.");
  }


  @Override
  public final String getErrorMessage() {
    return null;
  }


  /**
   * One load task is reused across visits. Its course list is replaced on each call, so it always
   * loads the current selection.
   */
  @Override
  public final BackgroundTask createTask() {
    if (wizardPage == null) {
      wizardPage = new SemiroDataLoadTask(this);
    }

    // update list of courses
    wizardPage.courses = ((TokenMailData) data).courses;

    return (wizardPage);
  }


  /**
   * createTask must have run first, because wizardPage is created there. The maps are copied because
   * the task clears its own maps on its next run. The lists inside are shared, not copied.
   */
  @Override
  public final void onFinish() {
    ((TokenMailData) data).validRecipients = new HashMap(wizardPage.validRecipients);
    ((TokenMailData) data).invalidRecipients = new HashMap(wizardPage.invalidRecipients);
  }

}
