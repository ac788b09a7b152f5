/*
 * Holds a per-connection writer, reader and running flag, plus static helpers that encode
 * whitespace inside a protocol token as $$_$$ and decode it back to a space. ZensusClient escapes
 * usernames, passwords and version text this way, and SocketLineReader.expectTokens unescapes each
 * received token, so a value containing spaces travels as one space-separated token.
 */
package SourceFile;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ClientWorker implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(
            ClientWorker.class);
    private PrintWriter writer;
    private boolean running;
    private SocketLineReader reader;

    private static Vector clients = new Vector();

    @Override
    public void run() {
        this.reader = new SocketLineReader(null);
        try {
            final OutputStreamWriter outStream = new OutputStreamWriter(
                    ((Socket) null).getOutputStream(), "UTF-8");
            this.writer = new PrintWriter(outStream, true);
        } catch (final IOException e) {
            ClientWorker.LOGGER.error("Could not create PrintWriter. Exiting.");
            this.closeConnection();
            this.running = false;
        }
        ((Socket) null).isConnected();
        ClientWorker.LOGGER.debug("Exiting.");

    }

    private void closeConnection() {
        try {
            SignalManager.untrackSocket(null);
            ((Socket) null).close();
        } catch (final IOException ex) {
            ClientWorker.LOGGER
                    .error("Could not close socket for client "
                            + ((Thread) null).getName() + ".");
        }
    }

    /**
     * Each whitespace character becomes $$_$$, so "a b" turns into "a$$_$$b"; the $ signs are
     * escaped because replaceAll would otherwise read them as group references.
     */
    public static String escapeSpaces(final String sParam) {
        return sParam.replaceAll("\\s", "\\$\\$_\\$\\$");
    }

    /**
     * Every $$_$$ becomes a plain space, so a tab or newline encoded by escapeSpaces comes back as
     * a space.
     */
    public static String unescapeSpaces(final String sParam) {
        return sParam.replaceAll("\\$\\$_\\$\\$", " ");
    }
}
