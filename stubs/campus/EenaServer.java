// Stand-in for the Eena SOAP service (a campus system outside this project), written from its callers
// ImportDataTask and EenaImportTestTask: each POSTs to eena.url an envelope whose body holds an empty
// getZensusVeranstaltungen or getZensusDozenten element. It answers an envelope whose body holds
// <operation>Response/return with the escaped document <folder>/<operation>.xml (a root element around
// veranstaltung elements with id, nummer, name, kategorie, typ, teilnehmer, semester, dozenten/dozent;
// or around dozent elements with id, titel, vorname, nachname, email), as AppFrames.extractSoapReturn
// reads it; an unknown operation gets a SOAP fault (500).
// Start: java -cp target/classes campus.EenaServer [port] [folder]   (default 8715, ./eena)
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers the two Eena operations from one data file each. */
public final class EenaServer {

    private static final Pattern OPERATION = Pattern.compile("<\\w+:(getZensus\\w+)>");

    private final HttpServer server;
    private final File folder;

    public EenaServer(int port, File folder) throws IOException {
        this.folder = folder;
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
        EenaServer s = new EenaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8715,
                new File(args.length > 1 ? args[1] : "eena"));
        System.out.println("Eena stand-in on http://127.0.0.1:" + s.getPort() + "/services/Zensus, serving " + s.folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = OPERATION.matcher(request);
        File file = m.find() ? new File(folder, m.group(1) + ".xml") : null;
        int status = file != null && file.isFile() ? 200 : 500;
        String inner = status == 200
                ? "<ns:" + m.group(1) + "Response xmlns:ns=\"http://intranet.example/services/\"><return>"
                        + LsfServer.escape(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        + "</return></ns:" + m.group(1) + "Response>"
                : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown operation</faultstring></soap:Fault>";
        String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + inner + "</soap:Body></soap:Envelope>";
        System.out.println((file == null ? "?" : file.getName()) + " -> " + status);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
