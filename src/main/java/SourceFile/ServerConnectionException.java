/*
 * Checked exception with a fixed German message saying the server connection was lost.
 */
package SourceFile;

public final class ServerConnectionException extends Exception {

    public ServerConnectionException() {
        super("Die Verbindung zum ZensusServer wurde unterbrochen.");
    }
}
