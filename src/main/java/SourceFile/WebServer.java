package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

/**
 * Singleton wrapper around an embedded Jetty server that serves one web application.
 */
public final class WebServer {
    private static WebServer instance;

    private Server server;

    // For deferred start
    private String webAppDir;

    private WebServer(String dir) {
        this.webAppDir = dir;
    }

    /**
     * Only the first call takes effect, and later directories are ignored.
     */
    public static synchronized void init(String dir) {
        if (instance == null) {
            instance = new WebServer(dir);
        }
    }

    /** Names the web application archive (or directory) to serve; as with init, the first call wins. */
    public static void addWar(String war) {
        init(war);
    }

    /** Starts the server on the port, through start. */
    public static void startServer(int port) throws Exception {
        start(port);
    }

    /**
     * @param port to serve the webapp
     */
    public static void start(int port) throws Exception {
        // init must have been called before start, stop or isRunning.
        if (instance == null) {
            throw new IllegalStateException("Singleton not created yet");
        } else {
            // Each call builds a new Server on the port and serves webAppDir, resolved under the
            // app directory, at the root context.
            instance.server = new Server();
            final SocketListener listener = new SocketListener();
            listener.setPort(port);
            instance.server.addListener(listener);
            final File docRoot = new File(Stuff.getAppDirectory(), instance.webAppDir);
            // Without Jetty's defaults (they name a JSP servlet that is not at hand); web.xml has the default servlet.
            instance.server.addWebApplication("/", docRoot.getAbsolutePath()).setDefaultsDescriptor(null);
            instance.server.start();
        }
    }

    public static void stop() throws InterruptedException {
        if (instance == null) {
            throw new IllegalStateException("Singleton not created yet");
        } else if (isRunning()) {
            instance.server.stop();
        }
    }

    public static boolean isRunning() {
        if (instance == null) {
            throw new IllegalStateException("Singleton not created yet");
        } else {
            // False until start has created a server.
            return instance.server != null && instance.server.isStarted();
        }
    }
}
