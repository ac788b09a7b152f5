/*
 * Supplies the server edition's field lists to the preference page it extends: portal fields, mail
 * fields, a webserver port field and one extra panel for advanced options. That extra panel stores
 * the dialog it creates in advancedPanel, which stays null until the panel's component is
 * requested.
 */
package SourceFile;

import java.util.Vector;

/**
 * Settings page for server options.
 */
public final class ServerSettingsPage extends FileDbPreferences {

  /**
   * Panel with the advanced options, created by {@link AdvancedOptionsAction}.
   */
  QuestionnaireDialog advancedPanel;


  @Override
  final Vector buildMainFields() {
    Subject root = AppContext.getCurrentSubject();

    Vector updows = new Vector();
    // The portal link is bound to the root subject, while the title and logo URL are bound to the
    // current subject.
    updows.add(new LabeledTextPanel(DefaultProperty.get("portal.url", Subject.getRoot()), "Link zum Portal"));
    updows.add(new LabeledTextPanel(DefaultProperty.get("portal.title", root), "Titel des Portals"));
    updows.add(new LabeledTextPanel(DefaultProperty.get("portal.iconurl", root), "URL zum Portallogo"));

    return updows;
  }


  /** The fields of the mail server, which the server edition needs for its mails. */
  private static Vector getBaseSpecialItems() {
    return buildEmailFields();
  }

  @Override
  final Vector getEmailSettings() {
    // Copied so that adding the superclass mail settings never alters the result of
    // buildEmailFields; the mail server fields come first.
    Vector items = new Vector(getBaseSpecialItems());
    items.addAll(super.getEmailSettings());

    return items;
  }


  @Override
  final Vector buildGeneralFields() {
    Vector items = super.buildGeneralFields();

    // Appended after the superclass general fields, in the same list the superclass returned.
    items
        .add(new ConvertingField(
            "webserver.port",
            "Port des Webservers",
            FieldType.TEXT,
            "<html><h2>Port des Webservers</h2>"
                + "<p>Stellen Sie hier ein, welchen Netzwerkport an Ihrem Rechner der Webserver von Zensus verwenden soll. "
                + "Der Standardport ist 80. Wenn auf Ihrem Rechner dieser Port nicht benutzt werden kann, "
                + "dann w\u00e4hlen Sie hier einen alternativen Port."
                + "<p>Gut geeignet sind Portnummern \u00fcber 1024, z.B. 8080.</p></html>"));

    return items;
  }


  @Override
  final Vector buildExtraPanels() {
    Vector items = new Vector();
    items.add(new AdvancedOptionsAction(this));

    return items;
  }

}
