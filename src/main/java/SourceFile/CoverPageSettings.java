package SourceFile;

import org.apache.log4j.Logger;

/**
 * Deckblatteinstellungen.
 */
public class CoverPageSettings extends DbParamGroup {
  @SuppressWarnings( { "UnusedDeclaration" }) private static Logger logger = Logger.getLogger(CoverPageSettings.class);

  public static final StringSetting introText = new StringSetting("pqtCsIntro", "Text auf dem Deckblatt", "!!Deckblatt zur Veranstaltung „$$veranstaltung$$“\n\nFragebogen: $$fragebogenname$$");
  public static final YesNoSetting fontSizeSetting = new YesNoSetting("pqtCsInFS", "Schriftgröße Text auf dem Deckblatt", 12, null, null);
  public static final PlainResource logoSetting = new PlainResource("pqtCsLogo", "Logo auf dem Deckblatt", null, null, false);

  /**
   * Holds the same objects as the public constants above; getSettingItems hands out this array in
   * this order.
   */
  private static final Setting[] settingItems = new Setting[]{
      introText, fontSizeSetting, logoSetting
  };

  // Beim Laden der Klasse wird einmalig eine Instanz erzeugt.
  static {
    // Runs once, when the class is first initialised, for example on first access to one of the
    // static settings. No field here keeps the instance.
    new CoverPageSettings();
  }

  @Override
  public final Setting[] getSettings() {
    return settingItems;
  }

  /**
   * Liefert die Beschreibung des Moduls zurück.
   *
   * @return Die Beschreibung des Moduls.
   */
  @Override
  public final String getLongTitle() {
    return "Einstellungen zu Deckblättern";
  }

  /**
   * Liefert den Kurztitel des Moduls zurück.
   *
   * @return Der Kurztitel des Moduls.
   */
  @Override
  public final String getShortTitle() {
    return "Deckblatteinstellungen";
  }
}
