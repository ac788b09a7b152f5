package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * A wizard to send Semiro course tokens to participants.
 */
public class TokenMailWizard extends AbstractNamedStep {

  /** Builds the wizard once its steps exist. */
  private void initSteps() {
    buildLayout();
  }

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(TokenMailWizard.class);


  /**
   * Page that explains the wizard and loads the participants.
   */
  private SemiroSettingsStep infoStep;


  /**
   * Page that lets user edit subject and body of mail.
   */
  private MailEditStep mailStep;


  /**
   * Summary of this wizard.
   */
  private TokenMailSummary summaryStep;


  /**
   * The courses that are selected for processing.
   */
  private List courseList;


  /**
   * Callback passed to the data object, always <code>null</code>.
   */
  private Executable callback;


  /**
   * Constructor of this wizard.
   */
  public TokenMailWizard() {
    super("Semiro: Veranstaltungs-Tokens an TeilnehmerInnen versenden");

    infoStep = new SemiroSettingsStep();
    mailStep = new MailEditStep(this);
    summaryStep = new TokenMailSummary();

    initSteps();
  }


  /**
   * Sets the courses to process. The given callback is not used.
   * 
   * @param selectedCourses
   *          the courses to process
   * @param exec
   *          ignored
   */
  public final void setCourses(List selectedCourses, Executable exec) {
    // exec is ignored and callback stays null. Courses must be set before createData runs.
    courseList = selectedCourses;
    callback = null;
  }


  /**
   * Order is info, then mail, then summary. Without valid recipients the mail step is skipped even
   * if invalid addresses exist. Returns null after the summary.
   */
  @Override
  public final WizardPage getNextStep() {
    if (currentPage == infoStep) {

      // skip edit step if no TeilnehmerInnen have been found
      if (((TokenMailData) data).validRecipients.isEmpty()) {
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
    // recipients are passed on; invalid ones get no mail.
    EventTokenMailJob task = new EventTokenMailJob();
    task.initialize();
    task.from = MailEditorPanel.getSenderAddress();
    task.senderName = MailEditorPanel.getSenderName();
    task.setSender(((TokenMailData) data).sender);
    task.setSubject(((TokenMailData) data).subject);
    task.setText(((TokenMailData) data).text);
    task.recipients = ((TokenMailData) data).validRecipients;
    // Both listeners show the same result dialog, on success and on error.
    task.setFinishedListener(new TokenMailFinishedListener(this, task));
    task.setErrorListener(new TokenMailErrorListener(this, task));

    return task;
  }


  @Override
  public String getName() {
    return "Semiro: Veranstaltungs-Tokens an TeilnehmerInnen versenden";
  }


  @Override
  public final ImportData5 createData() {
    // Uses the courses from setCourses; the callback is always null here.
    return new TokenMailData(courseList, callback);
  }

}
