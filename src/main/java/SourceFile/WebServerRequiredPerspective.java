package SourceFile;

import org.apache.log4j.Logger;

/**
 * Subclass that requires a running web server.
 */
public class WebServerRequiredPerspective extends OnlinePublishPerspective {
  static {
    Logger.getLogger(WebServerRequiredPerspective.class);
  }

  /** returns null if web server is running, otherwise text saying that it should be started. */
  @Override
  public final String getDisabledReason() {
    // A null message means enabled. The server is checked on each call, so the perspective becomes
    // available once the server runs.
    return WebServer.isRunning() ? null :
        "Diese Perspektive ist erst verfügbar, wenn Sie den Webserver gestartet haben.";
  }
}
