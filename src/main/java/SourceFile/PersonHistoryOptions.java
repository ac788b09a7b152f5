/*
 * Holds the configurable settings of the person history report as static fields and exposes them
 * through one shared instance. A static initializer builds every setting with its key, label,
 * default and German help HTML. It then collects all seventeen into the array returned by
 * getSettings. select returns the same eight localized text settings whatever evaluation is passed
 * in, and getName, getLongTitle and getShortTitle all give the report's name. Static initializers
 * run in textual order, so the settings exist before INSTANCE is created.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class PersonHistoryOptions extends AbstractSetSelector {

    static {
        Logger.getLogger(PersonHistoryOptions.class);
    }

    /**
     * Header, title and intro texts; their help text says the OnlyPlacement variants below are the
     * ones used when only placements are shown.
     */
    public static final LocalizedTextSetting header;
    public static final LocalizedTextSetting title;
    public static final LocalizedSetting intro;

    /**
     * The only private setting; other code reaches it only through getSettings or select.
     */
    private static final LocalizedSetting legend;

    public static final YesNoSetting showValues;

    public static final YesNoSetting showPlacement;
    public static final LocalizedTextSetting positionPrefix;

    public static final YesNoSetting onlyPlacement;
    public static final LocalizedTextSetting headerOnlyPlacement;
    public static final LocalizedTextSetting titleOnlyPlacement;
    public static final LocalizedSetting introOnlyPlacement;

    public static final YesNoSetting autoScale;
    public static final YesNoSetting showGrid;

    /**
     * The help texts describe these as thresholds a course must reach to enter the ranking.
     */
    public static final IntegerSetting minVotes;
    public static final IntegerSetting minParticipationPercent;
    public static final YesNoSetting worstValue;
    public static final YesNoSetting bestValue;

    /**
     * Filled once by the static initializer and returned by getSettings without copying.
     */
    private static Setting[] settings;

    static {

        // Each text setting takes a key, a label, a ResourceText default made of a resource key
        // and placeholder names, a help HTML and a trailing null. Its help lists the person field
        // placeholders from AddressFormatter, then the $$bereich$$ item and the shared list
        // footer.
        header = new LocalizedTextSetting("phHead",
                "Kopfzeile",
                new ResourceText("personhistory.de.header.etc", "vorname", "nachname", "empty",
                        "bereich", "bereich"),
                UiFactory.buildDescriptionHtml("Dieser Text wird als Kopfzeile verwendet.",
                    (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                            "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                            + Stuff.getHelpListFooter()),
                        null);

        // Uses the same default and placeholder list as header; only the key, label and lead
        // sentence differ.
        title = new LocalizedTextSetting("phTit",
                "Überschrift",
                new ResourceText("personhistory.de.header.etc", "vorname", "nachname", "empty",
                        "bereich", "bereich"),
                UiFactory.buildDescriptionHtml("Dieser Text wird als Überschrift verwendet.",
                    (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                            "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                            + Stuff.getHelpListFooter()),
                        null);

        // The help list adds four threshold and scale placeholders on top of the person fields and
        // $$bereich$$, while the ResourceText default names only minBew and minBewPerc.
        intro = new LocalizedSetting("phPro",
                "Anschreiben",
                new ResourceText("personhistory.de.intro", "minBew", "minBewPerc"),
                UiFactory.buildDescriptionHtml("Dieser Text wird oberhalb der Tabelle angezeigt.",
                            (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                                    "<li>$$minBew$$ wird ersetzt durch die Minimalzahl der abgegebenen Bewertungen.</li>" +
                                    "<li>$$minBewPerc$$ wird ersetzt durch die minimal notwendige Rücklaufquote in Prozent der eingetragenen TeilnehmerInnen.</li>" +
                                    "<li>$$schlechtesterWert$$ wird ersetzt durch den skalierten Wert für die schlechteste Bewertung.</li>" +
                                    "<li>$$besterWert$$ wird ersetzt durch den skalierten Wert für die beste Bewertung.</li>" +
                                    "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                                    + Stuff.getHelpListFooter()),
                        null);

        // Unlike the other text settings, the default is a plain string rather than a
        // ResourceText, and the help lists no placeholders.
        legend = new LocalizedSetting("phLeg",
                "Legende",
                "",
                UiFactory.buildDescriptionHtml("Dieser Text wird unterhalb der Tabelle angezeigt.",
                    (String) null, (String) null), null);

        // On by default, so the values at data points are shown unless switched off.
        showValues = new YesNoSetting("phSV",
                "Werte an den Datenpunkten anzeigen",
                true,
                "Gibt an, ob an Datenpunkten der Zahlenwert für diesen Punkt in die Grafik eingefügt wird.");

        // Off by default; when it is on, positionPrefix supplies the text placed before each
        // placement, according to its help text.
        showPlacement = new YesNoSetting("phSRP",
                "Zusätzlich Platzierung anzeigen",
                false,
                "Gibt an, ob zusätzlich zu den Rankingwerten die jeweilige Platzierung innerhalb des jeweiligen Rankings dargestellt werden soll.");

        positionPrefix = new LocalizedTextSetting("phRPP",
                "Präfix vor Platzierung",
                new ResourceText("personhistory.de.positionprefix"),
                UiFactory.buildDescriptionHtml("Gibt den Text an, der vor der Platzierung ausgegeben wird, wenn diese zusätzlich zum Rankingwert angezeigt wird.",
                    (String) null, (String) null),
                        null);

        // Off by default; its help text says that autoScale and showGrid have no effect once it is
        // enabled.
        onlyPlacement = new YesNoSetting("phRNS",
                "Nur Platzierung anzeigen",
                false,
                "Gibt an, ob statt des konkreten Rankingwertes die Platzierung innerhalb des jeweiligen Rankings dargestellt werden soll. Bei Aktivierung haben die Einstellungen \"Automatische Skalierung\" und \"Gitter anzeigen\" keine Auswirkung.");

        // Same placeholder list as header, but its default comes from a separate resource key.
        headerOnlyPlacement = new LocalizedTextSetting("phHeadRNS",
                "Kopfzeile (nur Platzierung)",
                new ResourceText("personhistory.de.header.etc.ranknotscore", "vorname", "nachname", "empty",
                        "bereich", "bereich"),
                UiFactory.buildDescriptionHtml("Dieser Text wird als Kopfzeile verwendet, wenn nur die Platzierung innerhalb des jeweiligen Rankings angezeigt wird.",
                    (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                            "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                            + Stuff.getHelpListFooter()),
                        null);

        titleOnlyPlacement = new LocalizedTextSetting("phTitRNS",
                "Überschrift (nur Platzierung)",
                new ResourceText("personhistory.de.header.etc.ranknotscore", "vorname", "nachname", "empty",
                        "bereich", "bereich"),
                UiFactory.buildDescriptionHtml("Dieser Text wird als Überschrift verwendet, wenn nur die Platzierung innerhalb des jeweiligen Rankings angezeigt wird.",
                    (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                            "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                            + Stuff.getHelpListFooter()),
                        null);

        // Mirrors intro for the placement-only view, with its own resource key and the same
        // placeholder help.
        introOnlyPlacement = new LocalizedSetting("phProRNS",
                "Anschreiben (nur Platzierung)",
                new ResourceText("personhistory.de.intro.ranknotscore", "minBew", "minBewPerc"),
                UiFactory.buildDescriptionHtml("Dieser Text wird oberhalb der Tabelle angezeigt, wenn nur die Platzierung innerhalb des jeweiligen Rankings angezeigt wird.",
                            (String) null, AddressFormatter.buildLiList(AddressFormatter.getPersonFieldKeys(), new String[0]) +
                                    "<li>$$minBew$$ wird ersetzt durch die Minimalzahl der abgegebenen Bewertungen.</li>" +
                                    "<li>$$minBewPerc$$ wird ersetzt durch die minimal notwendige Rücklaufquote in Prozent der eingetragenen TeilnehmerInnen.</li>" +
                                    "<li>$$schlechtesterWert$$ wird ersetzt durch den skalierten Wert für die schlechteste Bewertung.</li>" +
                                    "<li>$$besterWert$$ wird ersetzt durch den skalierten Wert für die beste Bewertung.</li>" +
                                    "<li>$$bereich$$ wird durch den Namen des dargestellten Evaluationsbereichs ersetzt.</li>"
                                    + Stuff.getHelpListFooter()),
                        null);

        // Off by default so that, as its help text explains, the full rank range is used and
        // several histories stay comparable.
        autoScale = new YesNoSetting("phSca",
                "Automatische Skalierung",
                false,
                "Gibt an, ob der Wertebereich der Grafik auf den relevanten Bereich eingeschränkt wird. " +
                        "Wenn hier \"nein\" gewählt wird, werden der kleinst- und der größtmögliche Wert der Rankings " +
                        "verwendet. Dadurch bleibt die Vergleichbarkeit zwischen mehreren Historien gewährleistet.");

        showGrid = new YesNoSetting("phGrid",
                "Gitter anzeigen",
                true,
                "Gibt an, ob ein Gitter eingeblendet wird.");

        // Defaults to 5 ratings per course.
        minVotes = new IntegerSetting("phMinV",
                "Minimalzahl Bewertungen",
                5,
                "Hier können Sie angeben, wieviele Bewertungen eine Veranstaltung mindestens " +
                        "haben muss, damit Sie in der Auswertung berücksichtigt wird.");

        // Defaults to 10 percent; the help text says the check applies only when the entered
        // participant count is above 0 and at least the number of ratings, so a course with 3
        // ratings and 2 participants is not tested.
        minParticipationPercent = new IntegerSetting("phMinP",
                "Minimale Rücklaufquote in Prozent",
                10,
                "Hier können Sie einstellen, ab welcher Rücklaufquote eine Veranstaltung in das " +
                        "Ranking aufgenommen wird.<br>Bitte beachten Sie, dass dieser Wert nur dann berücksichtigt wird, " +
                        "wenn die eingetragene Anzahl an TeilnehmerInnen größer als 0 und größer oder gleich der Anzahl der " +
                        "abgegebenen Bewertungen ist.");

        // worstValue and bestValue default to 1 and 10, the bounds that, per their help text,
        // results are scaled onto so courses with different questionnaires can be compared.
        worstValue = new YesNoSetting("phWV",
                "Skalierung: Schlechtester Wert",
                1,
                "Damit im Ranking Veranstaltungen auch mit unterschiedlichen Fragebögen verglichen werden können, " +
                        "werden die Ergebnisse der einzelnen Fragen auf einen identischen Bereich skaliert. " +
                        "<br>Bitte stellen Sie hier die Zahl ein, die bei Ihnen die schlechteste Bewertung repräsentiert.");

        bestValue = new YesNoSetting("phBV",
                "Skalierung: Bester Wert",
                10,
                "Damit im Ranking Veranstaltungen auch mit unterschiedlichen Fragebögen verglichen werden können, " +
                        "werden die Ergebnisse der einzelnen Fragen auf einen identischen Bereich skaliert. " +
                        "<br>Bitte stellen Sie hier die Zahl ein, die bei Ihnen die beste Bewertung repräsentiert.");

        // Lists all seventeen settings; getSettings hands out this array itself, so any change to
        // it is seen by every caller.
        settings = new Setting[]{
                header, title, intro, legend, showValues, showPlacement, positionPrefix, onlyPlacement,
                headerOnlyPlacement, titleOnlyPlacement, introOnlyPlacement,
                autoScale, showGrid, minVotes, minParticipationPercent, worstValue, bestValue
        };
    }

    /**
     * Declared after the static block, so it is created only once the settings are in place.
     */
    private static final PersonHistoryOptions INSTANCE = new PersonHistoryOptions();

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PersonHistoryOptions() {
    }

    @Override
    public final Setting[] getSettings() {
        return settings;
    }

    /**
     * Builds a new set on each call with the eight localized text settings and leaves out every
     * yes/no and integer setting.
     */
    @Override
    public final Set select(Evaluation e) {
        HashSet set = new HashSet();
        set.add(header);
        set.add(title);
        set.add(intro);
        set.add(legend);
        set.add(positionPrefix);
        set.add(headerOnlyPlacement);
        set.add(titleOnlyPlacement);
        set.add(introOnlyPlacement);
        return set;
    }

    @Override
    public final String getName() {
        return "Personenhistorie";
    }

    @Override
    public final String getLongTitle() {
        return "Personenhistorie";
    }

    /**
     * Delegates to getLongTitle so the short and long titles stay identical.
     */
    @Override
    public final String getShortTitle() {
        return getLongTitle();
    }

    /**
     * Always returns the single instance created during class initialization.
     */
    public static PersonHistoryOptions getInstance() {
        return INSTANCE;
    }
}
