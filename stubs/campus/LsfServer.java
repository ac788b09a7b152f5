// Stand-in for the HIS LSF SOAP service dbinterface (a campus system outside this project), written from
// its callers InstitutionListTask, CourseListTask and LsfCourseLoader: each POSTs a SOAP getDataXML whose
// xmlParams hold an escaped <SOAPDataService> naming an <object> and, besides, parameter elements
// (e.g. <einrichtung.eid>4711</einrichtung.eid>, <EinrichtungID>, <SemesterID>). It answers
// <folder>/<object>[_<parameter value>...].xml (parameter values in request order) escaped inside
// soapenv:Envelope/soapenv:Body/ns1:getDataXMLResponse/getDataXMLReturn, as the callers read it; for an
// object without such a file the answer is an empty <SOAPDataService/>.
// Start: java -cp target/classes campus.LsfServer [port] [folder]   (default 8713, ./lsf)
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

/** Answers getDataXML requests from one data file per object and parameters. */
public final class LsfServer {

    private static final Pattern PARAMS = Pattern.compile("<xmlParams[^>]*>(.*)</xmlParams>", Pattern.DOTALL);
    private static final Pattern LEAF = Pattern.compile("<([\\w.]+)>([^<]*)</\\1>");

    private final HttpServer server;
    private final File folder;

    public LsfServer(int port, File folder) throws IOException {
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
        LsfServer s = new LsfServer(args.length > 0 ? Integer.parseInt(args[0]) : 8713,
                new File(args.length > 1 ? args[1] : "lsf"));
        System.out.println("LSF stand-in on http://127.0.0.1:" + s.getPort() + "/lsfserver/services/dbinterface, serving "
                + s.folder);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = PARAMS.matcher(request);
        int status = 200;
        String name = null;
        String result = "<SOAPDataService/>";
        if (!m.find()) {
            status = 500;
        } else {
            String params = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            StringBuilder file = new StringBuilder();
            Matcher leaf = LEAF.matcher(params);
            while (leaf.find()) {
                String value = leaf.group(2).trim();
                if (leaf.group(1).equals("object")) {
                    file.insert(0, value);
                } else {
                    file.append('_').append(value);
                }
            }
            name = file + ".xml";
            File data = new File(folder, name);
            if (!name.contains("/") && data.isFile()) {
                result = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
            }
        }
        String answer = status != 200 ? "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>no getDataXML request"
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>"
                : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns1:getDataXMLResponse xmlns:ns1=\"http://dbinterface.xml.his.de\">"
                + "<getDataXMLReturn>" + escape(result) + "</getDataXMLReturn>"
                + "</ns1:getDataXMLResponse></soapenv:Body></soapenv:Envelope>";
        System.out.println("getDataXML " + name + " -> " + status);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
