package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wizard page that lets user edit mail.
 */
public class ReminderEditStep extends WizardPage {

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(ReminderEditStep.class);


  /**
   * Mail editor that is used to load and save data, must not be <code>null</code>.
   */
  MailHelpDialog editor;


  /**
   * Create a new mail edit step.
   * 
   * @param wizard
   *          wizard dialog used for display of help texts, must not be <code>null</code>
   */
  public ReminderEditStep(AbstractNamedStep wizard) {
    super();

    // The editor is package-visible because ReminderWizard stops its indicator.
    editor = new MailHelpDialog(wizard);
  }


  @Override
  public final String getTitle() {
    return "E-Mail bearbeiten";
  }


  @Override
  public final Component getComponent() {
    return editor;
  }


  @Override
  public final String getErrorMessage() {
    return editor.validateInput();
  }


  /**
   * Fills the editor from the data. Each recipient is a String array with the address at index 1.
   * The list holds every address over all courses, duplicates across courses kept.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void prepare() {
    editor.setSubject(((ReminderData) data).subject);
    editor.setBody(((ReminderData) data).text);


    List mails = new ArrayList();
    for (Iterator courseIterator = ((ReminderData) data).validRecipients.values().iterator(); courseIterator.hasNext();) {
      List recipients = (List) courseIterator.next();
      for (Iterator personIterator = recipients.iterator(); personIterator.hasNext();) {
        String[] person = (String[]) personIterator.next();
        // index 1 holds the mail address
        mails.add(person[1]);
      }
    }
    // Natural String order, so it is case-sensitive.
    Collections.sort(mails);

    editor.setRecipients((String[]) mails.toArray(new String[mails.size()]));
  }


  /**
   * Stores the editor's CC text as sender, plus subject and body. Returns no background task.
   */
  @Override
  public final BackgroundTask createTask() {
    ((ReminderData) data).sender = editor.getCcText();
    ((ReminderData) data).subject = editor.subjectField.getText();
    ((ReminderData) data).text = editor.bodyArea.getText();

    return null;
  }

}
