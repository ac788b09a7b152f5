package SourceFile;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Perspective for configuring an online questionnaire, that requires the web server to be running.
 */
public class WebServerRequiredListPerspective extends OnlineSettingsPerspective {
  static {
    Logger.getLogger(WebServerRequiredListPerspective.class);
  }

  /** returns null if web server is running, otherwise text saying that it should be started. */
  @Override
  public final String getDisabledReason() {
    // A null message means enabled. The check is repeated on each call.
    return WebServer.isRunning() ? null :
        "Diese Perspektive ist erst verfügbar, wenn Sie den Webserver gestartet haben.";
  }

  /** Adds the tab for the portal options. */
  @Override
  protected final void onTabsCreated(final ArrayList items) {
    // The portal options tab is appended after the tabs built by the base class.
    items.add(new AbstractView[]  {new PortalOptionsPage() });
  }
}
