package SourceFile;

import java.util.HashMap;
import java.util.List;

/**
 * Data bean for {@link ReminderWizard}.
 */
public final class ReminderData implements ImportData5 {

  /**
   * Reference to all courses we are sending mails to, must not be <code>null</code>.
   */
  List courses;


  /**
   * A map that contains the courses we send the mails to as key and the valid recipients as value.
   */
  HashMap validRecipients;


  /**
   * A map that contains the courses we send the mails to as key and the invalid recipients as value.
   */
  HashMap invalidRecipients;


  /**
   * Callback passed by the wizard, may be <code>null</code>.
   */
  private Executable callback;


  /**
   * Subject of mail.
   */
  String subject;


  /**
   * Text of mail.
   */
  String text;


  /**
   * Optional CC for mail.
   */
  String sender;


  /**
   * Create a new mail data object for selected courses.
   * 
   * @param selectedCourses
   *          the courses the mail should be sent to, must not be <code>null</code>
   * @param exec
   *          callback passed by the wizard, may be <code>null</code>
   */
  public ReminderData(List selectedCourses, Executable exec) {
    // Only courses and callback are set here. The recipient maps stay null until the info step
    // fills them, and subject, text and sender until ReminderEditStep.saveData. Valid lists hold
    // String arrays; invalid lists hold address strings.
    courses = selectedCourses;
    callback = exec;
  }

}
