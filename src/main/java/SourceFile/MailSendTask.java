/*
 * Sends one prepared Mailer in the background. A false result from send becomes a
 * CatalogException, and every throwable, checked or unchecked, is rethrown unchanged through
 * sneakyThrow, so execute needs no throws clause.
 */
package SourceFile;

final class MailSendTask extends BackgroundTask
{
  private Mailer mailer;
  
  public MailSendTask(Mailer mailer)
  {
    this.mailer = mailer;
  }
  
  @Override
  public final void execute()
  {
    try {
      if (!this.mailer.send(null))
        throw new CatalogException("Versand fehlgeschlagen; pr\u00fcfen Sie ihre Mailserverkonfiguration.");
    } catch (Throwable thrown) {
      // sneakyThrow never returns normally; the throw keyword here only ends the statement.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  public final String getName()
  {
    return "E-Mail versenden";
  }
  
  @Override
  public final int progressDialogLevel()
  {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
  
  // Rethrows any throwable without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
