/*
 * Runs a background request to a web server. execute builds a GET URL from baseUrl, code and the
 * name/value pairs in params, then reads the whole response as text. A successful response is
 * stored in result, while a reply starting with ERROR becomes a DetailedException2. The fields
 * must be set before execute runs; encoding, URL and network failures are rethrown as
 * DetailedException2 with a localized message.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

public final class LicDiaOnlineTask extends BackgroundTask {

  /**
   * Response body after a successful execute, with one newline per line read; stays unset when
   * execute throws.
   */
  String result;
  String code;
  String baseUrl;
  Vector params;

  @Override
  public final void execute() throws DetailedException2 {
    try {
      fireProgress(60, 100, Messages.getDefaultMessage("licdiaonlineact.wt"), Messages.getDefaultMessage("licdiaonlineact.in"));

      // Build servername with parameters
      StringBuilder url = new StringBuilder();
      url.append(baseUrl);
      url.append("?plain=true");
      url.append("&code=").append(URLEncoder.encode(code, "UTF-8"));

      for (Object param : params) {
        // Each params element must be a String array holding the parameter name at index 0 and the
        // value at index 1; both are URL-encoded, so {"a b","1"} adds &a+b=1.
        String v[] = (String[]) param;
        url.append("&").append(URLEncoder.encode(v[0], "UTF-8")).append("=").append(URLEncoder.encode(v[1], "UTF-8"));
      }

      // Connect to server
      URL u = new URL(url.toString());
      HttpURLConnection conn = (HttpURLConnection)ConnectionFactory.openConnection(u, false);
      // The response is decoded with the platform default charset, since no charset is given to
      // InputStreamReader.
      BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));

      StringBuilder contentBuilder = new StringBuilder();
      String s = r.readLine();
      while (s != null) {
        contentBuilder.append(s);
        contentBuilder.append("\n");
        s = r.readLine();
      }
      String content = contentBuilder.toString();

      // Everything after ERROR and one separator character becomes the exception message, so ERROR
      // invalid code yields "invalid code\n". Because every line gets a newline appended, a bare
      // ERROR line becomes ERROR\n and yields an empty message instead of an out-of-range
      // substring.
      if (content.startsWith("ERROR")) {
        // Handle error
        throw new DetailedException2(content.substring("ERROR".length() + 1));
      } else {
        result = content;
      }
    } catch (UnsupportedEncodingException uex) {
      // URLEncoder
      throw new DetailedException2(Messages.getDefaultMessage("licdiaonline.er.encoding", uex.getMessage()), uex);
    } catch (MalformedURLException e) {
      throw new DetailedException2(Messages.getDefaultMessage("licdiaonline.er.url", e.getMessage()), e);
    } catch (IOException e) {
      throw new DetailedException2(Messages.getDefaultMessage("licdiaonline.er.network", e.getMessage()), e);
    }
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("licdiaonline.ti");
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }
}
