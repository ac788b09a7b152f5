/*
 * Login failure exception; a message not starting with XXX gets a German authentication-error
 * prefix.
 */
package SourceFile;

public final class AuthenticationException extends Exception {

    public AuthenticationException(final String messageParam) {
        super(messageParam.matches("^XXX.*") ? messageParam
                : ("Fehler bei der Authentifizierung: " + messageParam));
    }
}
