// Stand-in for the Stud.IP export (a campus system outside this project), written from its callers
// SourceSelectionPage, StudIpSourcePage and StudIpDownloader: GET <studip.source>/export.php?range_id=<id>
// &o_mode=direct&ex_type=veranstaltung&ex_sem=current&ex_person_details=1&ex_tstamp=<yyyy-MM-dd-HH-mm>
// &ex_hash=<md5 hex of "<studip.ttl><ex_tstamp><studip.read.concurrency>">[&authcode=<code>]. With the right
// hash (and, where the stand-in has one, the right authorisation code) it answers <folder>/<range_id>.xml,
// the export that PersonXmlHandler and SeminarXmlHandler read (studip semester_id, institut/name,
// seminar with veranstaltungsnummer, titel, status, teilnehmer_anzahl_aktuell, dozent; person with id,
// titel, vorname, nachname, email); a wrong hash or code gets 403, an unknown range 404. The Unizensus plugin's
// GET <studip.source>/plugins.php/unizensusadminplugin/export_participants (same parameters; ParticipantFetchTask,
// the reminder wizard) answers <folder>/<range_id>.csv: the participants yet to answer, one "id";"email" a line.
// Start: java -cp target/classes campus.StudIpServer [port] [folder] [ttl] [concurrency] [authcode]
//        (default 8712, ./studip, "3p", "3p", none)
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Serves one export file per Stud.IP range to requests that carry the shared secrets' hash. */
public final class StudIpServer {

    private final HttpServer server;
    private final File folder;
    private final String ttl;
    private final String concurrency;
    private final String authCode;

    public StudIpServer(int port, File folder, String ttl, String concurrency, String authCode) throws IOException {
        this.folder = folder;
        this.ttl = ttl;
        this.concurrency = concurrency;
        this.authCode = authCode;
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
        StudIpServer s = new StudIpServer(args.length > 0 ? Integer.parseInt(args[0]) : 8712,
                new File(args.length > 1 ? args[1] : "studip"), args.length > 2 ? args[2] : "3p",
                args.length > 3 ? args[3] : "3p", args.length > 4 ? args[4] : null);
        System.out.println("Stud.IP stand-in on http://127.0.0.1:" + s.getPort() + "/, serving " + s.folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = ActionsServer.query(exchange.getRequestURI().getRawQuery());
        String range = q.getOrDefault("range_id", "");
        boolean participants = exchange.getRequestURI().getPath().endsWith("/export_participants");
        File file = new File(folder, range + (participants ? ".csv" : ".xml"));
        int status;
        byte[] body;
        if (!ActionsServer.md5Hex(ttl + q.getOrDefault("ex_tstamp", "") + concurrency).equalsIgnoreCase(q.get("ex_hash"))
                || authCode != null && !authCode.equals(q.get("authcode"))) {
            status = 403;
            body = "access denied\n".getBytes(StandardCharsets.UTF_8);
        } else if (range.contains("/") || !file.isFile()) {
            status = 404;
            body = ("no export for range " + range + "\n").getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = Files.readAllBytes(file.toPath());
        }
        System.out.println(exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && !participants ? "text/xml" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
