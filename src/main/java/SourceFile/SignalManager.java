/*
 * Provides the logger used by the signal handlers and a static list of tracked connections, from
 * which untrackSocket removes a socket. Loading the class constructs the three handlers and keeps
 * the deferred one in a field.
 */
package SourceFile;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.misc.SignalHandler;

public abstract class SignalManager {

    static final Logger LOGGER = Logger.getLogger(SignalManager.class);
    private boolean enabled = true;
    private Level level = Level.INFO;

    private final static List sCurrentConnections = new ArrayList();

    protected static SignalManager instance = null;

    private static final SignalHandler handler;

    static {
        new InterruptSignalHandler();
        handler = new DeferredSignalHandler();
        new ShutdownSignalHandler();
    }

    public static void untrackSocket(final Socket socket) {
        final List connections = sCurrentConnections;

        // List.remove compares with equals; a socket that is not in the list leaves it unchanged.
        connections.remove(socket);
    }
}
