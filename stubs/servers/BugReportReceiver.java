// Stand-in for the receiver of the program's bug reports (outside this project), written from the
// caller BugReportSender: GET <bugreport.url>?subject=...&error=...&from=...; a first answer line
// starting with "OK" means received. Each report is written as a text file into a folder.
// Start: java -cp target/classes servers.BugReportReceiver [port] [folder]   (default 8703, ./bugreports)
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Stores each report it receives as report-<time>-<n>.txt and answers "OK <file name>". */
public final class BugReportReceiver {

    private static File folder;
    private static int count;

    private BugReportReceiver() {
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8703;
        folder = new File(args.length > 1 ? args[1] : "bugreports");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BugReportReceiver::handle);
        server.start();
        System.out.println("bug report receiver stand-in on http://127.0.0.1:" + port + "/, reports go to " + folder.getAbsolutePath());
    }

    private static synchronized String store(Map<String, String> params) throws IOException {
        final String error = params.getOrDefault("error", "");
        if (error.trim().isEmpty()) {
            return "ERROR Der Bericht enth\u00e4lt keine Fehlerbeschreibung.";
        }
        final String name = "report-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + (++count) + ".txt";
        final String text = "Subject: " + params.getOrDefault("subject", "") + "\nFrom: " + params.getOrDefault("from", "")
                + "\n\n" + error + "\n";
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return "OK " + name;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final String answer = store(LicenceServer.parseQuery(exchange.getRequestURI().getRawQuery()));
        System.out.println(exchange.getRequestURI().getPath() + " -> " + answer);
        final byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
