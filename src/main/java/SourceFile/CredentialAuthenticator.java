/*
 * A java.net.Authenticator that answers every credential prompt with one fixed user and password,
 * while writing each prompt into the shared test log.
 */
package SourceFile;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the configured credentials and logs every request for them.
 */
final class CredentialAuthenticator extends Authenticator {
    private StringBuilder log;
    private String user;
    private String password;

    CredentialAuthenticator(StringBuilder log, String user, String password) {
        this.log = log;
        this.user = user;
        this.password = password;
    }

    protected final PasswordAuthentication getPasswordAuthentication() {
        // Logs the requesting URL, host, address and port, but not the password; "%n\n" ends each
        // entry with two line breaks.
        log.append(String.format("Password requested: url=%s, host=%s, ip=%s, port=%s:%n\n", getRequestingURL(), getRequestingHost(), getRequestingSite(), getRequestingPort()));
        // A new char array is built for each request.
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
