// Stand-in for the CampusNet SOAP service "Zensus" (a campus system outside this project), written from
// its caller CampusNetImportTask: it POSTs with HTTP basic auth (campusnet.user, campusnet.pass) to
// campusnet.url an envelope whose body holds zen:ws_ZensusEventList or zen:ws_ZensusInstructorList with
// zen:iSemester. With the right user and password it answers an envelope declaring the Zensus namespace
// (prefix zen) and the java.lang one (prefix java), whose body holds <folder>/<function>_<semester>.xml
// (e.g. ZensusEventList_WS26.xml: zen:Event elements with zen:ID, zen:Name, zen:EventType,
// zen:InstructorID/java:string ...; ZensusInstructorList_WS26.xml: zen:Instructor elements), as the task
// reads them; wrong credentials get 401, an unknown semester 404.
// Start: java -cp target/classes campus.CampusNetServer [port] [folder] [user] [password]
//        (default 8714, ./campusnet, zensus, zensus)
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

/** Answers the event and instructor lists of a semester from data files, to the configured account only. */
public final class CampusNetServer {

    private static final Pattern CALL = Pattern.compile(":ws_(\\w+)>.*?:iSemester>([^<]*)<", Pattern.DOTALL);

    private final HttpServer server;
    private final File folder;
    private final String credentials;

    public CampusNetServer(int port, File folder, String user, String password) throws IOException {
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
        CampusNetServer s = new CampusNetServer(args.length > 0 ? Integer.parseInt(args[0]) : 8714,
                new File(args.length > 1 ? args[1] : "campusnet"), args.length > 2 ? args[2] : "zensus",
                args.length > 3 ? args[3] : "zensus");
        System.out.println("CampusNet stand-in on http://127.0.0.1:" + s.getPort() + "/Zensus, serving " + s.folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = CALL.matcher(request);
        File file = m.find() ? new File(folder, m.group(1) + "_" + m.group(2).trim() + ".xml") : null;
        int status;
        String answer;
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer = "wrong user or password";
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"CampusNet\"");
        } else if (file == null || file.getName().contains("/") || !file.isFile()) {
            status = 404;
            answer = "no such list";
        } else {
            status = 200;
            answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:zen=\"http://systinet.com/wsdl/de/datenlotsen/campusnet/Zensus/\""
                    + " xmlns:java=\"http://systinet.com/wsdl/java/lang/\"><soapenv:Body><zen:ws_" + m.group(1) + "Response>"
                    + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    + "</zen:ws_" + m.group(1) + "Response></soapenv:Body></soapenv:Envelope>";
        }
        System.out.println((file == null ? "?" : file.getName()) + " -> " + status);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
