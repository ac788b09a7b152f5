/*
 * A singleton settings group for the PDF detail evaluation covering all lecturers. It adds a
 * configurable header text and a public print-lock flag to the free-text choice and the two link
 * thresholds. Its overrides fix the parent's behaviour: the header comes from headerText2, the
 * summary flag is always on, and the tutor-evaluation check is always off. settings is declared
 * above instance2, so getSettings never sees null.
 */
package SourceFile;

/**
 * Settings for the PDF detail evaluation of all lecturers.
 */
public final class IndexPdfRenderer extends DozentSettings {

    /**
     * Public, so other code can read it directly, unlike the private settings here; it defaults to
     * off.
     */
    public static final YesNoSetting printLock = new YesNoSetting("wItrDLckPd", "PDF-Datei sperren für Druck und Speichern"
            , false, "<html><p>Ist diese Option aktiv, dann ist die PDF-Datei so gesperrt, dass das Ausdrucken im PDF-Anzeigeprogramm (z.B. Acrobat Reader) unterbunden ist. Ebenso ist es nicht möglich, das PDF im Anzeigeprogramm zu speichern.</html>");

    // Freitextantworten
    private static final EnumSetting showFreeTextAnswers = new EnumSetting("wItrDCmnts", "Antworten auf Freitextfragen einblenden."
            , "Nur öffentliche ", new String[]{"Nur öffentliche ", "Alle"});

    /**
     * The default header template holds $$...$$ placeholders and [i] markup that are not resolved
     * in this class. The help HTML is built with null title arguments.
     */
    private static LocalizedTextSetting headerText2 = new LocalizedTextSetting("wItrHeader", "Text der Kopfzeile",
           "$$evaluation$$, $$veranstaltung$$ [i]($$dozenten$$)[/i]",
           UiFactory.buildDescriptionHtml((String) null, (String) null, SwitchableTextSection.HELP_TEXT), null);

    private static IntegerSetting minReturnRate = new IntegerSetting("wItrBewPrc", "Mindestrücklauf in Prozent, um Link anzuzeigen",
            0, "<html><p>Ein Link auf die PDF-Detail-Ergebnisse wird nur dann angezeigt, wenn die Rücklaufquote die " +
            "hier angegebene Prozentzahl erreicht.<p><b>Hinweis</b><br>Diese Einstellung kommt nur dann zum Tragen, wenn eine " +
            "Teilnehmerzahl für die Veranstaltung eingetragen ist.</html>");

    private static IntegerSetting minVotesLink = new AllMinVotesLinkSetting("wItrBewAbs",
            "Link nur bei Mindestanzahl von Bewertungen anzeigen", 1, "<html><p>Ergebnisse werden nur dann " +
            "angezeigt, wenn mindestens soviele Bewertungen vorhanden sind, wie hier angegeben.</html>");

    private static final Setting[] settings = new Setting[]{headerText2, showFreeTextAnswers,
        printLock, minReturnRate, minVotesLink};

    private static final IndexPdfRenderer instance2 = new IndexPdfRenderer();

    public static IndexPdfRenderer getInstance2() {
        return instance2;
    }

    private IndexPdfRenderer() {
        // just for private access
        super();
    }

    @Override
    public Setting[] getSettings() {
        return settings;
    }

    @Override
    protected boolean isExtraFlag(Evaluation event) {
        // Compares the value with the exact default string, trailing space included, so choosing
        // "Alle" yields false.
        return showFreeTextAnswers.getValue(event).equals("Nur öffentliche ");
    }

    @Override
    protected LocalizedTextSetting getHeaderSetting() {
        return headerText2;
    }

    @Override
    protected boolean isSummaryFlag() {
        return true;
    }

    @Override
    protected boolean isTutorEvaluation(Evaluation event) {
        // Ignores the event, so this group never treats an evaluation as a tutor evaluation.
        return false;
    }

    @Override
    public String getDescription() {
        return "Einstellungen für die PDF Detailauswertung alle Lehrenden";
    }

    @Override
    public String getShortTitle() {
        return "PDF Detail (alle)";
    }
}
