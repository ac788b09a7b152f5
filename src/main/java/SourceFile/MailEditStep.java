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
public final class MailEditStep extends WizardPage {

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(ReminderEditStep.class);


  /**
   * Mail editor that is used to load and save data, must not be <code>null</code>.
   */
  private MailEditPanel editor;


  /**
   * Create a new mail edit step.
   * 
   * @param wizard
   *          wizard dialog used for display of help texts, must not be <code>null</code>
   */
  public MailEditStep(AbstractNamedStep wizard) {
    super();

    // One editor is built per step and kept for every loadData and saveData call.
    editor = new MailEditPanel(this, wizard);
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
   * Fills the editor from the data. The recipient list holds the mail of every valid recipient
   * over all courses. A person in several courses appears once per course.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void prepare() {
    editor.setSubject(((TokenMailData) data).subject);
    editor.setBody(((TokenMailData) data).text);

    List mails = new ArrayList();
    for (Iterator courseIterator = ((TokenMailData) data).validRecipients.values().iterator(); courseIterator.hasNext();) {
      List recipients = (List) courseIterator.next();
      for (Iterator personIterator = recipients.iterator(); personIterator.hasNext();) {
        PersonRecord person = (PersonRecord) personIterator.next();
        mails.add(person.mail);
      }
    }
    // Natural String order, so it is case-sensitive and upper-case addresses sort before
    // lower-case ones.
    Collections.sort(mails);

    editor.setRecipients((String[]) mails.toArray(new String[mails.size()]));
  }


  /**
   * Stores the editor's CC text as sender, plus subject and body. Returns no background task.
   */
  @Override
  public final BackgroundTask createTask() {
    ((TokenMailData) data).sender = editor.getCcText();
    ((TokenMailData) data).subject = editor.subjectField.getText();
    ((TokenMailData) data).text = editor.bodyArea.getText();

    return null;
  }

}
