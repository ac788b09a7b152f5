// Stand-in for the licence server of online activation (outside this project), written from the
// caller LicDiaOnlineTask: GET <licence.activation.url>?plain=true&code=CODE[&name=value...], answer
// "ERROR <reason>" or a licence key. This stand-in issues no keys: every request is refused.
// Start: java -cp target/classes servers.LicenceServer [port]   (default 8701)
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Answers every activation request with an ERROR line that names why it is refused. */
public final class LicenceServer {

    private LicenceServer() {
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8701;
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenceServer::handle);
        server.start();
        System.out.println("licence server stand-in on http://127.0.0.1:" + port + "/ (refuses every activation)");
    }

    /** The query's parameters, decoded as the program encodes them (UTF-8). */
    static Map<String, String> parseQuery(String query) {
        final Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            final int eq = pair.indexOf('=');
            final String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The refusal for one request: a missing code, or a code this server cannot activate. */
    static String refusal(Map<String, String> params) {
        final String code = params.getOrDefault("code", "").trim();
        if (code.isEmpty()) {
            return "ERROR Kein Aktivierungscode angegeben.";
        }
        return "ERROR Der Aktivierungscode \"" + code + "\" wird nicht freigeschaltet: dieser Server gibt keine Lizenzschl\u00fcssel aus.";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        final String answer = refusal(params);
        System.out.println(exchange.getRequestURI().getPath() + " " + params + " -> " + answer);
        final byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
