/*
 * A singleton group of portal settings for the detailed result view. It covers the chart style
 * (circles or bars), a localized explanation text, three colour settings and the explanation's
 * position. It also covers whether to show the total count N and the refusal count Nz, and how to
 * label each. All of these are static fields gathered into one array that getSettings returns, and
 * getInstance hands out the single instance made by the private constructor. The explanation's
 * default comes from a resource key with two variables, and the same two variable names are listed
 * in its help text.
 */
package SourceFile;

/**
 * Portal: detail result settings.
 */
public final class PortalDetailSettings extends DbParamGroup {

    // chart rendering style
    private static EnumSetting renderStyle = new EnumSetting("webRend", "Detailvisualisierung",
            "Kreise", new String[]{"Kreise", "Balken"},
            "<html><h2>Detailvisualisierung</h2><p>Folgende Darstellungsarten der Ergebnisse sind wählbar:<ul>" +
                    "<li>Kreise: die Anzahl der abgegebenen Stimmen werden in Form von verschieden großen Kreisen dargestellt</li>" +
                    "<li>die Anzahl der abgegebenen Stimmen werden in Form von verschieden hohen Balken dargestellt</li>" +
                    "</ul></html>");

    // Erläuterungstext
    private static final LocalizedSetting explanationSetting = new LocalizedSetting("explDetail",
            "Erläuterung zur Detaildarstellung",
            new ResourceText("webresultdetail.explText", Messages.formatVariableName("nvaluetext", true)
            , Messages.formatVariableName("nzvaluetext", true))
            , "<html><h2>Erläuterung zur Detaildarstellung</h2><p>Legen Sie hier den Erläuterungstext zur Auswertung " +
            "fest. Er erscheint unten, am Ende der Auswertung. " +
            "<p>Folgende Variablen können Sie dabei einsetzen:<ul>" +
            "<li>" +
            Messages.formatVariableName("nvaluetext", true) +
            ": wird ersetzt durch die Summe der Nennungen</li>" +
            "<li>" +
            Messages.formatVariableName("nzvaluetext", true) +
            ": wird ersetzt durch die Summe der Verweigerungen</li>" +
            "</ul></html>", null);


    // Farben
    private static final YesNoSetting fillColour = new YesNoSetting("detFillCol", "Farbe der Balken/Kreise",
            ColorConstants.FILL);
    /**
     * The colour settings take their defaults from ColorConstants. Their element ids use a det
     * prefix, which keeps them apart from the profile view's colour ids.
     */
    private static final YesNoSetting primaryColour = new YesNoSetting("detColPrim", "Farbe des Mittelwertes",
            ColorConstants.PRIMARY);
    private static final YesNoSetting secondaryColour = new YesNoSetting("detColSec",
            "Farbe des Vergleichsmittelwertes", ColorConstants.SECONDARY);

    /**
     * Visible only as VisibilityCondition.forQuestion(Feature.PORTAL_EXPLANATION_POSITION) allows.
     * The help text argument is null, cast to String so that one constructor overload is chosen.
     * The position defaults to below the evaluation.
     */
    private static EnumSetting explanationPosition = new EnumSetting("webDetPos",
            "Position der Erläuterungen", "Unter der Auswertung", new String[]{"Unter der Auswertung",
            "Über der Auswertung"}, (String)null,
            VisibilityCondition.forQuestion(Feature.PORTAL_EXPLANATION_POSITION));

    // show the total count
    private static final YesNoSetting showN = new YesNoSetting("webShowN", "Anzahl N (Grundmenge) einblenden", false);
    // show the total missings
    private static final YesNoSetting showNz = new YesNoSetting("webShowNz", "Anzahl Nz (Verweigerungen) einblenden",
            false);

    // label for the total count
    private static final LocalizedTextSetting nText = new LocalizedTextSetting("webNText",
            "Erläuterung zur Gesamtantwortzahl", new ResourceText("grp.de.n.value.text"));
    // label for the total missings
    private static final LocalizedTextSetting nzText = new LocalizedTextSetting("webNzText",
            "Erläuterung zur Anzahl der Verweigerungen", new ResourceText("grp.de.nz.value.text"));

    /**
     * Callers of getSettings receive the settings in this array order. The array is declared above
     * instance, so it is already filled when the instance is created.
     */
    private static Setting[] settings = new Setting[]{renderStyle,
            explanationSetting, fillColour, primaryColour, secondaryColour, explanationPosition,
            showN, showNz, nText, nzText
    };

    private static PortalDetailSettings instance = new PortalDetailSettings();

    private PortalDetailSettings() {
        // private access only
    }

    @Override
    public Setting[] getSettings() {
        return settings;
    }

    @Override
    public String getLongTitle() {
        return "Portal: Detailansicht";
    }

    @Override
    public String getShortTitle() {
        return "Detailauswertung";
    }

    public static PortalDetailSettings getInstance() {
        // Returns the same object on every call; that object is created once, during class
        // initialization.
        return instance;
    }
}
