/*
 * Checked exception for a blank mail host; it keeps the Mailer that raised it.
 */
package SourceFile;

public final class MissingHostException extends Exception {
    private Mailer mailer;

    public MissingHostException(final Mailer mailer) {
        super(Messages.getDefaultMessage("smtpmail.missing.mailserver.host"));
        this.mailer = mailer;
    }
}
