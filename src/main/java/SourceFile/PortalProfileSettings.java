/*
 * A singleton group of portal settings for the profile view. It controls how the mean and the
 * comparison mean are drawn, which numeric values and standard deviations are shown, and whether a
 * value table appears. It also holds an explanation text with its position, two colours and an
 * indicator toggle. Most display settings are created in a static block and the rest in field
 * initializers, and all end up in one array returned by getSettings. Java runs these in textual
 * order: the chart-type labels first, then the block, the remaining fields, the array and finally
 * the instance.
 */
package SourceFile;

/**
 * Portal: profile settings.
 */
public final class PortalProfileSettings extends DbParamGroup {

    /**
     * The option labels come from the ChartType descriptions and are read once here. The static
     * block below needs them set, which holds because these lines come before it.
     */
    private static final String lineType = ChartType.LINE.description;
    private static final String barType = ChartType.BAR.description;
    private static final String pointType = ChartType.POINT.description;
    private static final String dottedLineType = ChartType.DOTTED_LINE.description;
    /**
     * These are final without an initializer, so each must be assigned exactly once in the static
     * block, which the compiler checks.
     */
    private static final EnumSetting primaryDisplay;
    private static final EnumSetting secondaryDisplay;
    private static final EnumSetting numberDisplay;
    private static YesNoSetting tableDisplay;
    private static final EnumSetting forkDisplay;

    private static LocalizedSetting explanation;

    static {
        // Both mean displays offer the same four chart types and default to the line type.
        primaryDisplay = new EnumSetting("webProPrim", "Darstellung des Mittelwerts", lineType,
                        new String[]{lineType, barType, pointType, dottedLineType},
                        "<html><h2>Darstellung des Mittelwerts</h2><p>Der Mittelwert zu dieser " +
                                "Frage, bezogen auf diese Veranstaltung kann auf folgende Arten dargestellt werden:<ul>" +
                                "<li>Profillinie: der Wert wird in Form einer vertikalen Profilline abgetragen</li>" +
                                "<li>Balken: der Wert wird als horizontaler Balken neben dem Fragetext dargestellt</li>" +
                                "<li>Punkt: der Wert wird als Punkt gezeichnet</li></ul></html>");
        secondaryDisplay = new EnumSetting("webProSec", "Darstellung des Vergleichsmittelwerts", lineType,
                        new String[]{lineType, barType, pointType, dottedLineType},
                        "<html><h2>Darstellung des Vergleichsmittelswerts</h2><p>Der Vergleichsmittelwert " +
                                "zu dieser Frage, bezogen auf die Vergleichsgruppe (im Regelfall: alle Veranstaltung " +
                                "dieser Evaluation) kann auf folgende Arten dargestellt werden:" +
                                "<ul>" +
                                "<li>Profillinie: der Wert wird in Form einer vertikalen Profilline abgetragen</li>" +
                                "<li>Balken: der Wert wird als horizontaler Balken neben dem Fragetext dargestellt</li>" +
                                "<li>Punkt: der Wert wird als Punkt gezeichnet</li></ul></html>");
        // The default is "Keine", the last of the four options.
        numberDisplay = new EnumSetting("webDisNum", "Mittelwerte angeben bei", "Keine",
                        new String[]{"Wert", "Vergleichswert", "Beide", "Keine"},
                        "<html><h2>Mittelwerte angeben bei</h2><p>Wählen Sie, ob die exakten Zahlenwerte in " +
                                "der Grafik eingezeichnet werden sollen. " +
                                "Sie können die Zahlwerte ausblenden, für jeden Wert einzeln einblenden oder für beide einblenden.</html>");
        // Defaults to off. Unlike the enum settings around it, this field is not final.
        tableDisplay = new YesNoSetting("webDisTab", "Wertetabelle anzeigen", false,
                        "<html><h2>Wertetabelle anzeigen</h2><p>Die exakten Zahlenwerte (Mittelwert und Standardabweichung), " +
                                "bezogen auf diese Veranstaltung werden neben die grafische Darstellung in Form einer Wertetabelle angezeigt.</html>");

        // ask for standard-deviations
        forkDisplay = new EnumSetting("webDisFork", "Standardabweichung anzeigen", "Keine",
                        new String[]{"Wert", "Vergleichswert", "Keine"},
                        "<html><h2>Standardabweichung anzeigen</h2><p>Die Standardabweichung wird für den " +
                        "Mittelwert, für den Vergleichmittelwert oder für keinen der beiden Werte angezeigt.</html>");

        // Erläuterungstext
        explanation = new LocalizedSetting("explProfil", "Erläuterung zur Profildarstellung",
                        new ResourceText("webresultprofile.explProfil"), "<html><h2>Erläuterung zur Profildarstellung</h2><p>Legen " +
                        "Sie hier den Erläuterungstext zur Auswertung fest. Er erscheint unten, am Ende der Auswertung.</html>", null);
    }

    // Farben
    private static final YesNoSetting primaryColour = new YesNoSetting("proColPrim", "Farbe des Mittelwertes",
            ColorConstants.PRIMARY);
    /**
     * The colour element ids use a pro prefix, unlike the detail view's det ids, so the two views
     * use different element ids for their colours.
     */
    private static final YesNoSetting secondaryColour = new YesNoSetting("proColSec",
            "Farbe des Vergleichsmittelwertes", ColorConstants.SECONDARY);

    /**
     * Same options, default and visibility condition as the detail view's position setting, but
     * under its own id, webProPos.
     */
    private static EnumSetting explanationPosition = new EnumSetting("webProPos",
            "Position der Erläuterungen", "Unter der Auswertung", new String[]{"Unter der Auswertung",
            "Über der Auswertung"}, (String)null,
            VisibilityCondition.forQuestion(Feature.PORTAL_EXPLANATION_POSITION));

    /**
     * Defaults to off. Its help text says the indicator results appear at the top when this is
     * enabled.
     */
    private static YesNoSetting showIndicators = new YesNoSetting("profShwInd"
            , "Indikatorauswertung einblenden", false,
        "<html><h2>Indikatorauswertung einblenden</h2><p>Aktivieren Sie diese Option, damit die " +
            "Auswertung der Indikatoren ebenfalls eingeblendet wird.<p>Sie erscheint zuoberst.</html>");

    /**
     * Declared after the static block and all the fields, so every element is already non-null
     * when the array is built.
     */
    private static final Setting[] settings = new Setting[]{primaryDisplay, secondaryDisplay, numberDisplay,
            tableDisplay, forkDisplay, explanation, primaryColour, secondaryColour, explanationPosition,
            showIndicators};

    /**
     * Created last, after settings, so getSettings never returns null.
     */
    private static final PortalProfileSettings instance = new PortalProfileSettings();
    
    private PortalProfileSettings() {
        // private access only
    }

    @Override
    public Setting[] getSettings() {
        return settings;
    }

    @Override
    public String getLongTitle() {
        return "Portal: Profilansicht";
    }

    @Override
    public String getShortTitle() {
        return "Profilauswertung";
    }

    public static PortalProfileSettings getInstance() {
        // Returns the same instance on every call.
        return instance;
    }
}
