package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Creates connections used in the whole application.
 */
public class ConnectionFactory {

    private static final Logger log = Logger.getLogger(ConnectionFactory.class);

    /**
     * Cached per protocol, and null means not yet resolved. resolveProxy never returns null, so a
     * resolved value is either a real proxy or NO_PROXY.
     */
    private static Proxy httpProxy;
    private static Proxy httpsProxy;

    /**
     * Converts a URL to a connection and follow redirects if necessary.
     * @param url url
     * @param dontFollow don't follow redirects
     * @return connection
     */
    public static URLConnection openConnection(URL url, boolean dontFollow) {
        // No header configurer is passed, so only proxy credentials are added, if configured.
        return openWithRedirects(url, dontFollow, null, null);
    }

    /**
     * Just like <code>openConnection</code> but returns specifically a HttpConnection.
     * @param url url
     * @param dontFollow don't follow redirects
     * @return connection
     */
    public static HttpURLConnection openHttpConnection(URL url, boolean dontFollow) {
        // Only http and https URLs yield an HttpURLConnection. For other protocols this cast
        // throws ClassCastException.
        return (HttpURLConnection) openWithRedirects(url, dontFollow, null, null);
    }

    /**
     * Opens connection while using basic authentication.
     *
     * @param url      url
     * @param dontFollow don't follow redirects
     * @param username and password will be applied only if both User and Password are set
     * @param password and password will be applied only if both User and Password are set
     * @return connection
     */
    public static HttpURLConnection openWithBasicAuth(URL url, boolean dontFollow, String username, String password) {
        // Basic auth is added only when both username and password are non-null. Otherwise the
        // connection opens without it.
        RequestHeaderSetter headerSetter = null;
        if (username != null && password != null) {
            headerSetter = new RequestHeaderSetter(username, password);
        }
        return (HttpURLConnection) openWithRedirects(url, dontFollow, null, headerSetter);
    }

    private static URLConnection openWithRedirects(URL uRL, boolean dontFollow, TextDescriber describer,
                                                   UrlConnectionConfigurer configurer) {
        // The original URL text is kept so that errors raised after redirects still name the URL
        // the caller asked for.
        String urlText = uRL.toString();
        // open connection
        URLConnection conn = openFollowingRedirects(uRL, urlText, dontFollow, null, configurer);
        return conn;
    }

    /**
     * Returns a stream from a certain URL while following redirects for HTTP and HTTPS.
     *
     * @param url    url
     * @param srcUrlText original url, used in error messages
     * @param dontFollow don't follow redirects
     * @param describer  an optional strategy to transform the text returned by the server to read/cite the message
     * @param configurer configures the connection directly after creation
     * @return connection
     */
    @SneakyThrows
    private static URLConnection openFollowingRedirects(URL url, String srcUrlText, boolean dontFollow,
                                                        TextDescriber describer, UrlConnectionConfigurer configurer) {
        URLConnection conn;

        // get a connection (via proxy, when necessary)
        if (url.getProtocol().equals("http")) {
            // The proxy is chosen per protocol. The getters return NO_PROXY when none is
            // configured, so openConnection never gets null.
            conn = url.openConnection(getHttpProxy());
        } else if (url.getProtocol().equals("https")) {
            conn = url.openConnection(getHttpsProxy());
        } else {
            // proxy not needed
            conn = url.openConnection(Proxy.NO_PROXY);
        }
        // prevent infinite waits in case the host is not reachable
        conn.setConnectTimeout(5 * 1000);
        // Read timeout is 5 * 60 * 1000 = 300000 ms (5 minutes). The connect timeout is 5 seconds.
        conn.setReadTimeout(5 * 60 * 1000);

        // Runs before getResponseCode sends the request, so any request headers it sets still take
        // effect.
        if (configurer != null) {
            configurer.configure(conn);
        }

        // Non-HTTP connections return here, with no proxy auth, no status check and no redirects.
        if (!(conn instanceof HttpURLConnection)) {
            // we can not follow redirects, we do not get any additional information
            return conn;
        }

        HttpURLConnection hCon = (HttpURLConnection) conn;
        // this sets the proxy authentication header
        setProxyAuth(hCon);

        // Returns before getResponseCode, so no request is sent here and error statuses are not
        // turned into exceptions.
        if (dontFollow) {
            return hCon;
        }

        // This sends the request. Any 3xx status counts as a redirect.
        int status = hCon.getResponseCode();
        boolean redirect = (status >= 300) && (status <= 399);

        // look for redirection
        int maxRedirections = 5;
        int numRedirect = 0;
        // The post-increment allows at most 5 passes. Each nested call follows its own redirects
        // and throws on status 400 or more, so it returns a non-3xx status and the loop normally
        // ends after one pass.
        while (redirect && (maxRedirections > numRedirect++)) {

            String location = hCon.getHeaderField("Location");
            if (location == null) {
                redirect = false;
                break;
            }
            URL second;
            // this naive approach fails for really erroneous behaviour
            if (location.startsWith("http")) {
                second = new URL(location);
            } else {
                second = new URL(url, location);
            }

            hCon = (HttpURLConnection) openFollowingRedirects(second, srcUrlText, false, describer, configurer);
            // determine the result...
            status = hCon.getResponseCode();
            redirect = (status >= 300) && (status <= 399);
        }

        // too many redirections
        if (redirect) {
            throw new IOException("Zu viele Umleitungen beim Aufruf von: " + srcUrlText);
        }

        // some error occurred
        if (status >= 400) {
            // log error message
            InputStream inputStream = hCon.getErrorStream();
            // The error body is read as UTF-8 whatever charset the server declares.
            if (inputStream != null) {
                // read the error message from server
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bReader = new BufferedReader(reader);
                StringBuilder errorMsg = new StringBuilder();
                String line = bReader.readLine();
                while (line != null) {
                    errorMsg.append(line).append("\n");
                    line = bReader.readLine();
                }
                // close the reader afterwards
                bReader.close();
                // log complete message
                if (errorMsg.length() > 0) {
                    String message = errorMsg.toString();
                    // With a describer, the described message is both logged and thrown so it can
                    // be cited. Without one, it is only logged and the status exception below
                    // follows.
                    if (describer != null) {
                        message = describer.describe(message);
                    }
                    log.error(message);

                    if (describer != null) {
                        // exception with incorporated error message... -> will be cited
                        throw new IOException(message);
                    }
                }
            }
            // A 404 becomes FileNotFoundException, so a missing resource can be told apart from
            // other HTTP errors.
            if (status == 404) {
                // .. at least we tell that the file is not existent
                throw new FileNotFoundException(srcUrlText);
            } else {
                // otherwise report the status code
                throw new IOException(srcUrlText + ": HTTP-Code " + status);
            }
        }

        return hCon;
    }

    /**
     * Synchronized so the lookup and caching happen once per reset, even with concurrent callers.
     */
    private static synchronized Proxy getHttpProxy() {
        if (httpProxy == null) {
            httpProxy = resolveProxy("http.proxy", "http.proxy.port");
        }
        return httpProxy;
    }

    private static synchronized Proxy getHttpsProxy() {
        if (httpsProxy == null) {
            httpsProxy = resolveProxy("https.proxy", "https.proxy.port");
        }
        return httpsProxy;
    }

    public static boolean hasProxy() {
        return getHttpProxy() != Proxy.NO_PROXY || getHttpsProxy() != Proxy.NO_PROXY;
    }

    private static Proxy resolveProxy(String hostPropName, String portPropName) {
        String host = AppPreferences.getProperty(hostPropName);
        Integer port = AppPreferences.getIntOrNull(portPropName);
        Proxy proxy = null;
        // A proxy is built only when the host is non-empty and the port is an integer. A port
        // outside 0-65535 makes InetSocketAddress throw IllegalArgumentException, which is logged,
        // and NO_PROXY is used.
        if (!Stuff.isEmpty(host, true) && port != null) {
            try {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            } catch (IllegalArgumentException e) {
                log.error("Invalid proxy definition: " + host, e);
            }
        }
        if (proxy == null) {
            proxy = Proxy.NO_PROXY;
        }
        return proxy;
    }

    /**
     * Clears both caches, so the next lookup reads the proxy properties again.
     */
    public static synchronized void resetProxies() {
        httpProxy = null;
        httpsProxy = null;
    }

    /**
     * @param conn       conn
     * @param user       and pass will only be set if both non-null
     * @param pass       and pass will only be set if both non-null
     * @throws UnsupportedEncodingException never
     */
    public static void setBasicAuth(HttpURLConnection conn, String user, String pass)
            throws UnsupportedEncodingException {
        // If either credential is null, no header is set.
        if (user == null || pass == null) {
            return;
        }

        String bAuth = user + ":" + pass;
        // The header value is "Basic " plus the encoded UTF-8 bytes of user:pass, e.g. user a with
        // pass b encodes the string a:b.
        String bAuth64 = Base64.encode(bAuth.getBytes("UTF-8"));
        conn.setRequestProperty("Authorization", "Basic " + bAuth64);
    }

    /**
     * Sets the authorization headers for proxies that require authentication.
     * @param conn connection
     * @throws UnsupportedEncodingException never
     */
    public static void setProxyAuth(HttpURLConnection conn) throws UnsupportedEncodingException {
        // key used in auth header (http or https)
        String key = "Proxy-Authorization";
        String user, pass;
        // Credentials are chosen by the target URL's protocol.
        String protocol = conn.getURL().getProtocol();
        if (protocol.equals("http")) {
            user = AppPreferences.getProperty("http.proxy.user");
            pass = AppPreferences.getProperty("http.proxy.pass");
        } else if (protocol.equals("https")) {
            user = AppPreferences.getProperty("https.proxy.user");
            pass = AppPreferences.getProperty("https.proxy.pass");
        } else {
            // unknown protocol, leave here
            return;
        }
        // A blank user or a missing password sends no proxy credentials.
        if (Stuff.isBlank(user) || pass == null) {
            return;
        }
        // read password
        pass = IdCrypt.decrypt(pass);
        // The stored password goes through IdCrypt.decrypt before being paired with the user.
        String bAuth = user + ":" + pass;
        String bAuth64 = Base64.encode(bAuth.getBytes("UTF-8"));
        conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
        conn.setRequestProperty(key, "Basic " + bAuth64);
    }
    
    /**
     * Sends a POST request with the given SOAP-xml-data as payload and returns the answer.
     * @param conn connection
     * @param body soap XML
     * @param action soap action (use "" if no action is required)
     * @return servers answer as a reader
     * @throws IOException exception
     */
    public static BufferedReader postSoap(HttpURLConnection conn, String body, @NonNls String action) throws IOException {

        // Content-Length must be the UTF-8 byte count, not body.length(). For example, "ü" is 1
        // char but 2 bytes.
        byte[] content = body.getBytes("UTF-8");
        // input stream from the server
        InputStream inputStream;

        conn.setRequestProperty("Content-Length", String.valueOf(content.length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // A null action omits the SOAPAction header, while "" sends it empty.
        if (action != null) {
            conn.setRequestProperty("SOAPAction", action);
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // write soap body into request
        OutputStream outputStream = null;
        // The body must be fully written and the stream closed before getResponseCode completes
        // the request. finally closes it even if write fails.
        try {
            outputStream = conn.getOutputStream();
            outputStream.write(content);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        int status = conn.getResponseCode();
        // An empty error body falls through to getInputStream, which throws IOException for such
        // statuses.
        if (status >= 400) {
            inputStream = conn.getErrorStream();
            if (inputStream == null) {
                throw new IOException("HTTP-Code " + status);
            }
            // retrieve the error message from server
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bReader = new BufferedReader(reader);

            StringBuilder errorMsg = new StringBuilder();
            String line = bReader.readLine();
            while (line != null) {
                errorMsg.append(line).append("\n");
                line = bReader.readLine();
            }

            // close the reader afterwards
            if (errorMsg.length() > 0) {
                bReader.close();
                // When the fault tags are present, the match becomes "code: text", e.g.
                // <faultcode>soap:Server</faultcode>…<faultstring>Boom</faultstring> gives
                // "soap:Server: Boom". Text without the tags is thrown unchanged. The outer .*
                // stops at line breaks, so other lines are kept.
                String message = errorMsg.toString();
                // reduce and format errorMsg
                message = message.replaceFirst(".*<faultcode>(.*)</faultcode>(?s:.*)<faultstring>(.*)</faultstring>.*"
                        , "$1: $2");
                throw new IOException(message);
            }
        }
        // get the answer
        InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
        // The caller owns the returned reader and must close it.
        return new BufferedReader(reader);
    }
}
