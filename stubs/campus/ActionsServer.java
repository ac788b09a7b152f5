// Stand-in for the aCTIons export servlet (a campus system outside this project), written from its
// callers SemesterSelectionPage and ExportDownloadTask: GET <actions.source>?stichtag=<dd.MM.yyyy HH:mm>
// &semester=<period name>&hash=<md5 hex of "<stichtag> <semester><actions.secret>">. With the right hash
// it answers the export file <folder>/<semester>.xml (read by ActionsXmlHandler: lytyp, bereich with
// einheit, mitarbeiter, evaluierung); a wrong hash gets 403, an unknown semester 404.
// Start: java -cp target/classes campus.ActionsServer [port] [folder] [secret]   (default 8711, ./actions, "secret")
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/** Serves one export file per semester to requests that carry the shared secret's hash. */
public final class ActionsServer {

    private final HttpServer server;
    private final File folder;
    private final String secret;

    public ActionsServer(int port, File folder, String secret) throws IOException {
        this.folder = folder;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ActionsServer s = new ActionsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8711,
                new File(args.length > 1 ? args[1] : "actions"), args.length > 2 ? args[2] : "secret");
        System.out.println("aCTIons stand-in on http://127.0.0.1:" + s.getPort() + "/export, serving " + s.folder);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String semester = q.getOrDefault("semester", "");
        File file = new File(folder, semester + ".xml");
        int status;
        byte[] body;
        if (!md5Hex(q.getOrDefault("stichtag", "") + " " + semester + secret).equalsIgnoreCase(q.get("hash"))) {
            status = 403;
            body = "wrong hash\n".getBytes(StandardCharsets.UTF_8);
        } else if (semester.contains("/") || !file.isFile()) {
            status = 404;
            body = ("no export for semester " + semester + "\n").getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = Files.readAllBytes(file.toPath());
        }
        System.out.println(exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
