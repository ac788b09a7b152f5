package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Perspective to change the web server settings and to start and stop the server itself.
 */
public class WebServerSettingsPerspective extends ResultTab {
  static {
    Logger.getLogger(WebServerSettingsPerspective.class);
  }

  @Override
  public final String getTitle() {
    return "Webserver";
  }

  @Override
  public final String getDescription() {
    return "Einstellungen zum Webserver sowie An- und Ausschalten desselben";
  }

  @Override
  public final String getTooltip() {
    return "Webserver";
  }

  @Override
  @NonNls
  public final String getIconName() {
    // This perspective has no icon.
    return null;
  }

  /**
   * Creates a single tab with a {@link WebserverPanel}.
   * @see WebserverPanel
   */
  @Override
  protected final List buildItems(final ParticipantType type) {
    // A single web server tab for every participant type.
    final List items = new ArrayList(2);
    items.add(new AbstractView[] {new WebserverPanel()});
    return items;
  }
}
