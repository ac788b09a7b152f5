/*
 * Reads a UTF-8 line protocol from a socket. Callers can look at the next line without consuming
 * it, require a line with a given prefix and get back its remainder or its space-separated tokens,
 * or discard a line. Each reading method marks the buffered reader before it reads, so a rejected
 * or peeked line can be pushed back and read again. ZensusClient pairs peekLine with expectPrefix,
 * expectTokens or skipLine to inspect a reply first and then consume it.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Logger;

public class SocketLineReader {

    private static Logger LOGGER = Logger.getLogger(SocketLineReader.class);
    /**
     * Used as the read-ahead limit in characters for mark, not as a time; once a line read after
     * the mark goes past this many characters, reset can fail.
     */
    private static int readTimeout = 15273;
    private BufferedReader reader;
    public Socket socket;

    public SocketLineReader(final Socket socketParam) {
        this.socket = socketParam;
        // If the input stream cannot be opened, the error is only logged and reader stays null;
        // skipLine checks for that case.
        try {
            this.reader = new BufferedReader(new InputStreamReader(this.socket
                    .getInputStream(),
                    "UTF-8"));
        } catch (final IOException e) {
            SocketLineReader.LOGGER.error("Error while creating BufferedReader.");
        }
    }

    public final void setReadTimeout(final int timeoutParam) {
        try {
            this.socket.setSoTimeout(timeoutParam);
        } catch (final SocketException ex) {
            SocketLineReader.LOGGER.error("Exception: ", ex);
        }
    }

    /**
     * A timeout of zero makes reads block indefinitely.
     */
    public final void clearReadTimeout() {
        try {
            this.socket.setSoTimeout(0);
        } catch (final SocketException ex) {
            SocketLineReader.LOGGER.error("Exception: ", ex);
        }
    }

    public final String peekLine() {
        try {
            // Mark, read and reset leave the line unread, so the next read returns the same line
            // again.
            this.reader.mark(SocketLineReader.readTimeout);
            final String line = this.reader.readLine();
            this.reader.reset();
            return line != null ? line : null;
        } catch (final IOException ex) {
            SocketLineReader.LOGGER
                    .info("BufferedReader dead. Closing socket.");
            // When the reader is dead the socket is closed and null is returned; if even closing
            // fails, the JVM exits with status 42.
            try {
                this.socket.close();
            } catch (final IOException ex1) {
                SocketLineReader.LOGGER.debug("Zombie socket.");
                System.exit(42);
            }
            return null;
        }
    }

    public final String expectPrefix(final String prefix)
            throws UnexpectedLineException {
        try {
            this.reader.mark(SocketLineReader.readTimeout);
            String line = this.reader.readLine();
            // The prefix match ignores case; on a mismatch or at end of stream the reader is
            // reset, so the line stays unread for another attempt.
            if (line == null || !line.toLowerCase().startsWith(prefix.toLowerCase())) {
                this.reader.reset();
                throw new UnexpectedLineException("Expected: \"" + prefix
                        + "\", got: \"" + line + "\"");
            }
            // Returns the text after the first space, trimmed; e.g. "AUTHOK 3" with prefix AUTHOK
            // gives "3", and a line with no space gives "".
            line = line.indexOf(' ') < 0 ? "" : line.substring(line
                    .indexOf(' '));
            return line.trim();
        } catch (final IOException e) {
            throw new UnexpectedLineException("I/O-Error:" + e.toString());
        }
    }

    public final String[] expectTokens(final String prefix)
            throws UnexpectedLineException {
        String[] tokens = null;
        try {
            this.reader.mark(SocketLineReader.readTimeout);
            String line = this.reader.readLine();
            if (line == null || !line.toLowerCase().startsWith(prefix.toLowerCase())) {
                this.reader.reset();
                throw new UnexpectedLineException("Expected: \"" + prefix
                        + "\", got: \"" + line + "\"");
            }
            // A line with no space after trimming carries no tokens; e.g. "CLIENTOK" gives an
            // empty array.
            if (line.trim().indexOf(' ') < 0) {
                return new String[0];
            }
            // Splits on single spaces after the first one and unescapes each token, e.g.
            // "TELLINGDB a b$$_$$c" gives a and "b c".
            line = line.substring(line.indexOf(' ') + 1);
            line = line.trim();
            tokens = line.split(" ");
            for (int i = 0; i < tokens.length; ++i) {
                tokens[i] = ClientWorker.unescapeSpaces(tokens[i]);
            }
        } catch (final IOException ex) {
            // An I/O error is swallowed, and tokens is returned as null.
            ;
        }
        return tokens;
    }

    /**
     * Consumes one line, typically the one just peeked, ignoring I/O errors.
     */
    public final void skipLine() {
        if (this.reader == null) {
            return;
        }
        try {
            this.reader.readLine();
        } catch (final IOException ex) {
            ;
        }
    }
}
