/*
 * When executed, shows a success message; MailLogDialog registers it as the send task's finished
 * listener.
 */
package SourceFile;

final class MailSentListener
  implements Executable
{
  private MailLogDialog dialog;
  
  MailSentListener(MailLogDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void execute() {
    UiFactory.showHtmlDialog("Erfolg", "Protokoll versandt.");
  }
}
