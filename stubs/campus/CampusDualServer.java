// Stand-in for Campus Dual's SAP SOAP RFC endpoint (a campus system outside this project), written from
// its caller CampusDualImportTask: it POSTs with HTTP basic auth (campusdual.user, campusdual.pass) to
// campusdual.url an envelope whose body calls urn:Z_BA_UNIZENSUS_GET_MASTERDATA with I_STANDORT (the
// location), I_STICHTAG and I_SPRACHE. With the right user and password it answers an envelope whose body
// holds urn:Z_BA_UNIZENSUS_GET_MASTERDATA.Response with the content of <folder>/<I_STANDORT>.xml (the
// tables OT_PERSONEN, OT_STUDIENGAENGE and OT_VERANSTALTUNGEN with their item rows, as the task reads
// them); wrong credentials get 401, an unknown location a SOAP fault (500).
// Start: java -cp target/classes campus.CampusDualServer [port] [folder] [user] [password]
//        (default 8717, ./campusdual, demo, demo)
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers the master data RFC of a location from its data file, to the configured account only. */
public final class CampusDualServer {

    private static final Pattern LOCATION = Pattern.compile("<I_STANDORT>([^<]*)</I_STANDORT>");

    private final HttpServer server;
    private final File folder;
    private final String credentials;

    public CampusDualServer(int port, File folder, String user, String password) throws IOException {
        this.folder = folder;
        this.credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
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
        CampusDualServer s = new CampusDualServer(args.length > 0 ? Integer.parseInt(args[0]) : 8717,
                new File(args.length > 1 ? args[1] : "campusdual"), args.length > 2 ? args[2] : "demo",
                args.length > 3 ? args[3] : "demo");
        System.out.println("Campus Dual stand-in on http://127.0.0.1:" + s.getPort() + "/sap/bc/soap/rfc, serving " + s.folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = LOCATION.matcher(request);
        File file = m.find() && request.contains("Z_BA_UNIZENSUS_GET_MASTERDATA") ? new File(folder, m.group(1).trim() + ".xml") : null;
        int status;
        String answer;
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer = "wrong user or password";
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SAP\"");
        } else {
            boolean found = file != null && !file.getName().contains("/") && file.isFile();
            status = found ? 200 : 500;
            answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap-env:Body>"
                    + (found ? "<urn:Z_BA_UNIZENSUS_GET_MASTERDATA.Response xmlns:urn=\"urn:sap-com:document:sap:rfc:functions\">"
                            + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                            + "</urn:Z_BA_UNIZENSUS_GET_MASTERDATA.Response>"
                            : "<soap-env:Fault><faultcode>soap-env:Client</faultcode><faultstring>no master data for this location"
                            + "</faultstring></soap-env:Fault>")
                    + "</soap-env:Body></soap-env:Envelope>";
        }
        System.out.println((file == null ? "?" : file.getName()) + " -> " + status);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 401 ? "text/plain; charset=UTF-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
