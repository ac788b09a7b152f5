/*
 * Exception whose message is the caller's text inserted into the localized
 * communicationerror.prefix template.
 */
package SourceFile;

public final class CommunicationException extends Exception {

    public CommunicationException(final String messageParam) {
        super(Messages.getDefaultMessage("communicationerror.prefix",
                new Object[] { messageParam }));
    }
}
