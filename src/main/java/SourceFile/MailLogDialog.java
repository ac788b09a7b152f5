/*
 * Shows a read-only log text and mails it to one address the user types in. getActionCommand
 * returns an error message, or null once both checks pass. getPanel builds a Mailer from the
 * stored preferences and returns a MailSendTask that sends it, with MailSentListener as its
 * finished listener. execute puts the sender address into the recipient field.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class MailLogDialog
  extends ActionDialog
{
  /**
   * Set once in the constructor and read back in getPanel, so the mailed text is exactly what the
   * dialog shows.
   */
  private JTextArea logArea = new JTextArea();
  
  private JTextField recipientField = new JTextField(25);
  
  public MailLogDialog(StringBuffer logBuffer)
  {
    super("Protokoll per E-Mail versenden");
    this.logArea.setText(logBuffer.toString());
    buildLayout();
  }
  
  @Override
  public final String getActionCommand()
  {
    // Checks run in order, so an invalid recipient is reported before a missing mail server.
    if (!Stuff.isValidEmail(this.recipientField.getText()))
      return "Bitte einen g\u00fcltigen Empf\u00e4nger eingeben";
    if (AppPreferences.getProperty("mailserver") == null) {
      return "Es ist kein Mail-Server konfiguriert";
    }
    return null;
  }
  
  @Override
  public final BackgroundTask getPanel()
  {
    String strippedAppName = null;
    // The device name reaches the Mailer only when the MASS_MAIL_HEADER feature is on; otherwise
    // that argument is null.
    if (Initializer.isFeatureEnabled(Feature.MASS_MAIL_HEADER)) {
      strippedAppName = Initializer.getDeviceName();
    }
    
    Mailer mailer = null;
    try {
      // The port may be null, since it is read with getIntOrNull.
      mailer = new Mailer(
        AppPreferences.getBoolean("mail_use_smtp_auth"), 
        AppPreferences.getBoolean("mail_use_tls"), 
        AppPreferences.getBoolean("mail_use_ssl"), 
        AppPreferences.getProperty("mail_user_name"), 
        AppPreferences.getProperty("mail_smtp_pass"), 
        AppPreferences.getProperty("mailserver"), 
        AppPreferences.getIntOrNull("mailserver.port"), 
        true, 
        AppPreferences.getProperty("mail.smtp.connectiontimeout"), 
        AppPreferences.getProperty("mail.smtp.timeout"), 
        strippedAppName);
    } catch (Exception e) { // the Mailer throws MissingHostException undeclared
      // When building the Mailer fails, the message is shown and null is returned in place of a
      // task.
      UiFactory.showErrorDialog("Fehler", e.getMessage());
      return null;
    }
    
    // The one recipient comes from the text field. Sender address and name come from
    // MailEditorPanel.
    mailer.setTo(null, new String[] { this.recipientField.getText() });
    mailer.setSender(MailEditorPanel.getSenderAddress());
    String personal = MailEditorPanel.getSenderName();
    mailer.personal = personal;
    
    // Short date and time, with German formatting.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.GERMANY);
    // The subject carries the send time, so separate logs sent on one day can be told apart.
    mailer.setSubject("E-Mail-Versandprotokoll vom " + df.format(new Date()));
    mailer.setText(this.logArea.getText());
    
    MailSendTask mailWorker = new MailSendTask(mailer);
    mailWorker.setFinishedListener(new MailSentListener(this));
    
    return mailWorker;
  }
  
  @Override
  public final String getName()
  {
    return "Protokoll per E-Mail versenden";
  }
  
  @Override
  public final void execute()
  {
    this.recipientField.setText(MailEditorPanel.getSenderAddress());
  }
  
  @Override
  public final String getErrorTitle()
  {
    return "Protokoll per E-Mail versenden";
  }
  
  @Override
  public final JComponent createContent()
  {
    // Read-only, so the text mailed matches the log, while the user can still select and copy it
    // as the hint suggests.
    this.logArea.setEditable(false);
    
    JScrollPane logCenter = UiFactory.createScrollPane(this.logArea);
    // Only vertical scrolling is offered inside the fixed 500 by 300 preferred size.
    logCenter.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    logCenter.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    logCenter.setPreferredSize(new Dimension(500, 300));
    
    Box dialogCenterBox = Box.createVerticalBox();
    dialogCenterBox.add(DialogUtils.createRightAlignedRowDefault(new Component[] {
      new JLabel("<html><b>Hinweis: </b>Dieser Dialog sendet das untenstehende Protokoll per E-Mail.<br>Alternativ k\u00f6nnen Sie das Protokoll auch mit <i>Kopieren</i> und <i>Einf\u00fcgen</i> sichern.</html>") }));
    
    dialogCenterBox.add(Box.createVerticalStrut(10));
    
    dialogCenterBox.add(DialogUtils.createRightAlignedRowDefault(new Component[] {
      new JLabel("An:"), 
      this.recipientField }));
    dialogCenterBox.add(Box.createVerticalStrut(5));
    dialogCenterBox.add(logCenter);
    dialogCenterBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return dialogCenterBox;
  }
}
