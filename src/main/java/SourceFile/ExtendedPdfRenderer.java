/*
 * A singleton settings group for the PDF detail evaluation. It holds a free-text visibility choice
 * and two link thresholds, and isExtraFlag turns the free-text choice into a boolean for a given
 * evaluation. No lazy rebuild is needed here because settings is declared above instance3, so it
 * is filled before the constructor runs.
 */
package SourceFile;

public final class ExtendedPdfRenderer extends DozentSettings {

    // Freitextantworten
    private static EnumSetting showFreeTextAnswers = new EnumSetting("wdozComnts", "Antworten auf Freitextfragen einblenden."
            , "Nur öffentliche ", new String[]{"Nur öffentliche ", "Alle"});

    private static IntegerSetting minReturnRate = new IntegerSetting("wdozBewPrc", "Mindestrücklauf in Prozent, um Link anzuzeigen",
            0, "<html><p>Ein Link auf die PDF-Detail-Ergebnisse wird nur dann angezeigt, wenn die Rücklaufquote die " +
            "hier angegebene Prozentzahl erreicht.<p><b>Hinweis</b><br>Diese Einstellung kommt nur dann zum Tragen, wenn eine " +
            "Teilnehmerzahl für die Veranstaltung eingetragen ist.</html>");

    private static IntegerSetting minVotesLink
            = new PdfDetailMinVotesSetting("wdozBewAbs", "Link nur bei Mindestanzahl von Bewertungen anzeigen", 1, "<html><p>Ergebnisse werden nur dann " +
                    "angezeigt, wenn mindestens soviele Bewertungen vorhanden sind, wie hier angegeben.</html>");

    /**
     * The order here differs from the declaration order: the vote count comes before the return
     * rate.
     */
    private static final Setting[] settings = new Setting[]
            {showFreeTextAnswers, minVotesLink, minReturnRate};

    public static ExtendedPdfRenderer getInstance3() {
        return instance3;
    }

    @Override
    public Setting[] getSettings() {
        return settings;
    }

    private ExtendedPdfRenderer() {
        // just for private access
        super();
    }

    private static ExtendedPdfRenderer instance3 = new ExtendedPdfRenderer();

    @Override
    protected boolean isExtraFlag(Evaluation event) {
        // True only for the default option. The literal must match the option string exactly,
        // trailing space included, or every evaluation would read as false.
        return showFreeTextAnswers.getValue(event).equals("Nur öffentliche ");
    }

    @Override
    public String getDescription() {
        return "Einstellungen für die PDF Detailauswertung";
    }

    @Override
    public String getShortTitle() {
        return "PDF Detail";
    }
}
