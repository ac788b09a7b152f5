/*
 * Checked exception whose message says why a mail send failed.
 */
package SourceFile;

public final class MailException extends Exception {
    public MailException(final String s) {
        super(s);
    }

    public MailException() {
    }
}
