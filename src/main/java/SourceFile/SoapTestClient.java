/*
 * Holds a target URL, a semester id and a text log, and posts SOAP requests as UTF-8 XML,
 * appending each request and the full reply to the log. An HTTP error reply is read from the error
 * stream and marked in the log instead of failing.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SoapTestClient {
    String           url;
    String           semesterId;
    StringBuilder log = new StringBuilder();

    static void postXml(StringBuilder out, URL url, String dataType, String data) throws IOException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        byte[] bytes = data.getBytes("UTF-8");
        out.append("Data type: ").append(dataType).append("\nSending:\n").append(data).append("\n\n");
        // Content-Length counts encoded bytes, not characters: "ü" is one char but two UTF-8
        // bytes.
        con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        OutputStream os = con.getOutputStream();
        os.write(bytes);
        os.close();
        boolean receive = false;
        BufferedReader response;
        try {
            // The reply is decoded with the platform default charset, since no charset is given.
            response = new BufferedReader(new InputStreamReader(con.getInputStream()));
        }
        catch (IOException e) {
            receive = true;
            // Without an error body there is nothing to log, so the original IOException is
            // rethrown.
            if (con.getErrorStream() == null) {
                throw e;
            }
            response = new BufferedReader(new InputStreamReader(con.getErrorStream()));
        }

        if (receive) {
            out.append("Receiving error:\n");
        } else {
            out.append("Receiving:\n");
        }

        String s;
        try {
            for (s = response.readLine(); s != null; s = response.readLine()) {
                out.append(s).append("\n");
            }
        } finally {
            response.close();
            con.disconnect();
        }
    }

}
