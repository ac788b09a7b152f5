// Stand-in for the update site (outside this project), written from its callers UpdateCheckTask and
// DownloadUpdateTask: GET <update.url>version.txt (first line: the current update file, further
// lines: the changes), then GET <update.url><update file> (a zip). It serves these files from a folder.
// Start: java -cp target/classes servers.UpdateServer [port] [folder]   (default 8702, ./updates)
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Serves the files of one folder (and its subfolders) by path, with their length; 404 otherwise. */
public final class UpdateServer {

    private static File folder;

    private UpdateServer() {
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8702;
        folder = new File(args.length > 1 ? args[1] : "updates").getCanonicalFile();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", UpdateServer::handle);
        server.start();
        System.out.println("update server stand-in on http://127.0.0.1:" + port + "/, serving " + folder);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        // Only files inside the folder are served.
        final boolean found = file.toPath().startsWith(folder.toPath()) && file.isFile();
        final byte[] body = found ? Files.readAllBytes(file.toPath())
                : ("not found: " + exchange.getRequestURI().getPath() + "\n").getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestURI().getPath() + " -> " + (found ? body.length + " bytes" : "404"));
        exchange.getResponseHeaders().set("Content-Type", !found || file.getName().endsWith(".txt")
                ? "text/plain; charset=UTF-8" : "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
