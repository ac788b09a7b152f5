/*
 * Checked exception for client protocol and update failures, carrying only a message.
 */
package SourceFile;

public final class ZensusClientException extends Exception {

    public ZensusClientException(final String messageParam) {
        super(messageParam);
    }
}
