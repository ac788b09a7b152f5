/*
 * A singleton settings group for the PDF profile evaluation. It holds two static integer settings,
 * a minimum response rate and a minimum vote count, and returns them from getSettings along with a
 * description and a short title. The vote-count setting is a PdfProfileMinVotesSetting, so every
 * read of it goes through that class's initializing lookup.
 */
package SourceFile;

/**
 * Settings for the PDF document (profile mode).
 */
public final class DefaultPdfRenderer extends NoticeSettings {

    private static IntegerSetting minReturnRate = new IntegerSetting("wProBewPrc", "Mindestrücklauf in Prozent, um Link " +
            "anzuzeigen", 0, "<html><p>Ein Link auf die PDF-Detail-Ergebnisse wird nur dann angezeigt, wenn die " +
            "Rücklaufquote die hier angegebene Prozentzahl erreicht.<p><b>Hinweis</b><br>Diese Einstellung kommt nur " +
            "dann zum Tragen, wenn eine Teilnehmerzahl für die Veranstaltung eingetragen ist.</html>");

    private static IntegerSetting minVotesLink = new PdfProfileMinVotesSetting("wProBewAbs",
            "Link nur bei Mindestanzahl von Bewertungen anzeigen", 1, "<html><p>Ergebnisse werden nur dann " +
            "angezeigt, wenn mindestens soviele Bewertungen vorhanden sind, wie hier angegeben.</html>");

    private static final DefaultPdfRenderer instance = new DefaultPdfRenderer();

    /**
     * Static fields are initialized from top to bottom, so instance exists while this field is
     * still null. getSettings rebuilds the array if asked during that window. Both settings are
     * declared above instance, so they are already set by then.
     */
    private static Setting[] settings = buildSettings();

    private static Setting[] buildSettings() {
        return new Setting[]{minReturnRate, minVotesLink};
    }

    public static DefaultPdfRenderer getInstance4() {
        return instance;
    }

    private DefaultPdfRenderer() {
        // private access only
    }

    @Override
    public Setting[] getSettings() {
        if (settings == null) {
            // the instance is created before this field is initialized,
            // that's why it's created lazily
            settings = buildSettings();
        }
        return settings;
    }

    @Override
    public String getDescription() {
        return "Einstellungen für die PDF Profilauswertung";
    }

    @Override
    public String getShortTitle() {
        return "PDF Profil";
    }
}
