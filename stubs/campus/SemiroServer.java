// Stand-in for the Semiro web services (a campus system outside this project), written from their
// caller SemiroTransferTask: it POSTs to semiro.sem.url, semiro.tut.url and semiro.parti.url envelopes
// whose body holds web:getSeminareXML, web:getTutorenXML or web:getTeilnehmerXML with web:pw
// (semiro.pass) and, for participants, optionally web:teilnehmergruppe. With the right password it answers
// an envelope whose body holds ns:<function>Response/ns:return with the escaped document
// <folder>/<function>.xml (a <document> with <type>seminare</type> and seminar elements, <type>tutor</type>
// and tutor elements, or <type>teilnehmer</type> and teilnehmer elements, as the task reads them); a wrong
// password or an unknown function gets a SOAP fault (500). All three addresses may point at this one server.
// Start: java -cp target/classes campus.SemiroServer [port] [folder] [password]   (default 8716, ./semiro, semiro)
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

/** Answers the three Semiro functions from one data file each, to the configured password only. */
public final class SemiroServer {

    private static final Pattern FUNCTION = Pattern.compile("<web:(get\\w+XML)>");
    private static final Pattern PASSWORD = Pattern.compile("<web:pw>([^<]*)</web:pw>");

    private final HttpServer server;
    private final File folder;
    private final String password;

    public SemiroServer(int port, File folder, String password) throws IOException {
        this.folder = folder;
        this.password = password;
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
        SemiroServer s = new SemiroServer(args.length > 0 ? Integer.parseInt(args[0]) : 8716,
                new File(args.length > 1 ? args[1] : "semiro"), args.length > 2 ? args[2] : "semiro");
        System.out.println("Semiro stand-in on http://127.0.0.1:" + s.getPort() + "/, serving " + s.folder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher f = FUNCTION.matcher(request);
        Matcher pw = PASSWORD.matcher(request);
        File file = f.find() ? new File(folder, f.group(1) + ".xml") : null;
        String fault = !pw.find() || !password.equals(pw.group(1)) ? "wrong password"
                : file == null || !file.isFile() ? "unknown function" : null;
        String inner = fault != null
                ? "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + fault + "</faultstring></soapenv:Fault>"
                : "<ns:" + f.group(1) + "Response xmlns:ns=\"http://webservices.scheduler.dynamic.web\"><ns:return>"
                        + LsfServer.escape(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        + "</ns:return></ns:" + f.group(1) + "Response>";
        String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body>" + inner + "</soapenv:Body></soapenv:Envelope>";
        int status = fault == null ? 200 : 500;
        System.out.println((file == null ? "?" : file.getName()) + " -> " + status);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
