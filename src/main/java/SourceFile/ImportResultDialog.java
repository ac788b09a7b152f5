/*
 * Shows the outcome of a mail send. getSaveDialog turns it into a plain-text log of the recipients
 * that succeeded and of the failed ones with their reasons, and opens it in a MailLogDialog for
 * mailing.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.Vector;

public class ImportResultDialog extends ResultDialogBase
{
  /**
   * callDialog defaults to true.
   */
  public ImportResultDialog(String title, Vector successRecipients, Vector failedSends, Vector failReasons)
  {
    this(title, successRecipients, failedSends, failReasons, true);
  }
  
  public ImportResultDialog(String title, Vector successRecipients, Vector failedSends, Vector failReasons, boolean callDialog)
  {
    super(title, successRecipients, failedSends, failReasons, callDialog);
  }
  
  @Override
  protected final ActionDialog getSaveDialog()
  {
    StringBuffer mailLogBuffer = new StringBuffer();
    mailLogBuffer.append(this.title);
    mailLogBuffer.append(" ausgef\u00fchrt.\n\n");
    mailLogBuffer.append("Erfolgreich versandt an:\n");
    
    for (String s : (Vector<String>) this.sent) {
      mailLogBuffer.append(s);
      mailLogBuffer.append("\n");
    }
    
    mailLogBuffer.append("\nSenden fehlgeschlagen an:\n");
    // failed and reasons are parallel lists: the reason at index i belongs to the failed recipient
    // at index i, so reasons must be at least as long as failed.
    for (int i = 0; i < this.failed.size(); i++)
    {
      mailLogBuffer.append((String)this.failed.get(i));
      mailLogBuffer.append("\n");
      mailLogBuffer.append("  Grund: ");
      mailLogBuffer.append((String)this.reasons.get(i));
      mailLogBuffer.append("\n");
    }
    
    return new MailLogDialog(mailLogBuffer);
  }
}
