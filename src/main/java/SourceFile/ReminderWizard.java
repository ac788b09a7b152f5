package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * A wizard to remind defaulters by mail.
 */
public class ReminderWizard extends AbstractNamedStep {

  /** Builds the wizard once its steps exist. */
  private void initSteps() {
    buildLayout();
  }

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(ReminderWizard.class);


  /**
   * First page of this wizard.
   */
  private StudIpSettingsStep infoStep;


  /**
   * Page that lets user edit subject and body of mail.
   */
  private ReminderEditStep mailStep;


  /**
   * Summary of this wizard.
   */
  private ReminderSummary summaryStep;


  /**
   * Callback passed to the data object.
   */
  public Executable callback;


  /**
   * The courses that are selected for processing.
   */
  public List courses;


  /**
   * Constructor of this wizard.
   */
  public ReminderWizard() {
    super("S\u00e4umige per E-Mail erinnern");

    infoStep = new StudIpSettingsStep();
    mailStep = new ReminderEditStep(this);
    summaryStep = new ReminderSummary();

    initSteps();
  }


  /**
   * Order is info, then mail, then summary. Without valid recipients the mail step is skipped even
   * if invalid addresses exist. Returns null after the summary.
   */
  @Override
  public final WizardPage getNextStep() {
    if (currentPage == infoStep) {

      // skip edit step if no Saeumige have been found
      if (((ReminderData) data).validRecipients.isEmpty()) {
        return summaryStep;
      }
      else {
        return mailStep;
      }

    }
    else if (currentPage == mailStep) {
      return summaryStep;
    }

    return null;
  }


  @Override
  public final void execute() {
    // Stops the edit step's indicator before the inherited execute runs.
    mailStep.editor.indicator.stop();

    super.execute();
  }


  @Override
  public final WizardPage getFirstStep() {
    return infoStep;
  }


  @Override
  public final boolean hasNextStep() {
    // Every step except the summary has a next step.
    if (!isLastStep()) {
      return true;
    }

    return false;
  }


  @Override
  public final boolean isLastStep() {
    if (currentPage == summaryStep) {
      return true;
    }

    return false;
  }


  @Override
  public final BackgroundTask createTask() {
    // Sender address and name come from MailEditorPanel, CC from data.sender. Only valid
    // recipients are passed on, as lists of String arrays per course.
    OverdueEmailReminder task = new OverdueEmailReminder();
    task.initialize();
    task.from = MailEditorPanel.getSenderAddress();
    task.senderName = MailEditorPanel.getSenderName();
    task.setSender(((ReminderData) data).sender);
    task.setSubject(((ReminderData) data).subject);
    task.setText(((ReminderData) data).text);
    task.recipients = ((ReminderData) data).validRecipients;
    task.setFinishedListener(new ReminderFinishedListener(this, task));
    task.setErrorListener(new ReminderErrorListener(this, task));

    return task;
  }


  @Override
  public String getName() {
    return "S\u00e4umige per E-Mail erinnern";
  }


  @Override
  public final ImportData5 createData() {
    // courses and callback are public fields and must be set before the data is created.
    return new ReminderData(courses, callback);
  }

}
