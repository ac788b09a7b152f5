/*
 * Holds the static help texts and style defaults for the portal administration, built once when
 * the class is initialized. The static block first assembles the evaluation page list, whose
 * optional pages depend on enabled features, and the system page list, then fills the title table
 * and, from those titles, one HTML help box per page. getHelpText returns those boxes and falls
 * back to standalone formatting help, getHelpNames derives and caches the "_help" keys from both
 * page lists, and getScope classifies a page as "Evaluation" or "Global" by membership in the
 * evaluation list. Three index-aligned arrays supply style keys, labels and default colors.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Textvorlagen für die Hilfe im Portalmanagement
 */
public abstract class PortalHelpTexts {

    /**
     * Elemente der Konfigurierbarkeit des Portals
     */
    private static String[] styleKeys = new String[] {
        "schmuckBackground",
        "schmuckFont",
        "schmuckLink",
        "h1font",
        "normalLink",
        "prepareBackground",
        "runBackground",
        "finishedBackground",
        "prepareText",
        "runText",
        "finishedText",
        "infoItemText",
        "aktuellesText",
        "aktuellesBackground",
        "prepareBackgroundZart",
        "runBackgroundZart",
        "finishedBackgroundZart"
    };

    /**
     * Beschreibungen der Elemente der Konfigurierbarkeit des Portals
     */
    private static String[] styleLabels = new String[] {
        "Schmuckfarbe",
        "Text auf Schmuckfarbe",
        "Links auf Schmuckfarbe",
        "Portaltitel",
        "Normale Links",
        "Hintergrund: Vorbereitung",
        "Hintergrund: Durchführung",
        "Hintergrund: Ergebnisse",
        "Text: Vorbereitung",
        "Text: Durchführung",
        "Text: Ergebnisse",
        "Text: Infopunkte",
        "Text: Infoboxen",
        "Hintergrund: Infoboxen",
        "Schatten bei Veranstaltungen: Vorbereitung",
        "Schatten bei Veranstaltungen: Durchführung",
        "Schatten bei Veranstaltungen: Ergebnis"
    };

    /**
     * Voreinstellungen für die Farben für die Konfigurierbarkeit des Portals
     */
    private static String[] styleColors = new String[] {
        "#0576BA",
        "#FFFFFF",
        "#FFFFFF",
        "#000000",
        "#2F2F2F",
        "#77D2EF",
        "#F86752",
        "#62AFDD",
        "#FFFFFF",
        "#FFFFFF",
        "#FFFFFF",
        "#8F8F8F",
        "#FFFFFF",
        "#A8A8A8",
        "#F5FCFE",
        "#FFF7F6",
        "#EFF7FC"
    };

    /**
     * Alle Seiten, die in einem Fach-Kontext zugänglich sind.
     */
    public static final String[] homePages = {"Home"};

    /**
     * Alle Seiten, die in einer Evaluation-Kontext zugänglich sind.
     */
    public static final String[] evaluationPages;

    /**
     * Alle Seiten des Systems außerhalb des Evaluationskontextes
     */
    public static final String[] systemPages;

    /**
     * Seitennamen zum Registrieren der Hilfe-Box
     */
    private static String[] helpNames;

    /**
     * Display titles keyed by page name; buildHelpBox also reads this table for its headings, so
     * it must be filled before any help box is built.
     */
    public static Hashtable pageTitles;

    /**
     * Beschreibung zu den einzelnen Seiten
     */
    private static Hashtable pageDescriptions;

    static {
        new Properties();
        // The feature checks run only once, during class initialization, so each optional page
        // group is present only if its feature was enabled at that moment.
        Vector tmp;
        tmp = new Vector();
        tmp.add("EvalPage");
        tmp.add("ErgebnisPage");
        tmp.add("Fragebogen");
        tmp.add("PreviewBogen");
        tmp.add("ConfirmPage");
        if (Initializer.isFeatureEnabled(Feature.VERLOSUNG)) {
            tmp.add("YouWin");
        }
        if (Initializer.isFeatureEnabled(Feature.COMMENTS_LINK_THRESHOLD)) {
            tmp.add("AllCommentsPage");
        }
        if (Initializer.isFeatureEnabled(Feature.VERANST_ABO)) {
            tmp.add("SubscribePage");
            tmp.add("ControlSubscriptionPage");
        }
        evaluationPages = AddressFormatter.toStringArray(tmp);
        tmp  = new Vector();
        tmp.add("TokenInput");
        tmp.add("FachPage");
        tmp.add("HelpPage");
        tmp.add("ErrorPage");
        tmp.add("ImpressumPage");
        systemPages = AddressFormatter.toStringArray(tmp);

        // Titles are put before descriptions because buildHelpBox looks up the heading in
        // pageTitles; building the boxes first would give raw page keys as headings.
        pageTitles = new Hashtable();
        pageDescriptions = new Hashtable();

        pageTitles.put("Hinweise", "Hinweise");
        pageTitles.put("ErrorPage", "Fehlermeldung");
        pageTitles.put("Fragebogen", "Fragebogen");
        pageTitles.put("ConfirmPage", "Bestätigung");
        pageTitles.put("EvalPage", "Evaluation");
        pageTitles.put("HelpPage", "Hilfe");
        pageTitles.put("ZeitraumPage", "Zeitraum");
        pageTitles.put("PreviewBogen", "Fragebogen (Voransicht)");
        pageTitles.put("ImpressumPage", "Impressum");
        pageTitles.put("FachPage", "Startseite");
        pageTitles.put("Home", "Portalstartseite");
        pageTitles.put("ErgebnisPage", "Ergebnis");
        pageTitles.put("TokenInput", "Tokeneingabe");
        pageTitles.put("AccessDeniedPage", "Zugang verweigert");
        pageTitles.put("TokenInput", "Tokeneingabe");
        pageTitles.put("YouWin", "Gewinnbenachrichtigung");
        pageTitles.put("AllCommentsPage", "Alle Kommentare");
        pageTitles.put("SubscribePage", "Abo-Anmeldung");
        pageTitles.put("ControlSubscriptionPage", "Abo-Verwaltung");

        // Each description is stored as a finished HTML box, so later edits to titles or
        // formatting text do not reach the stored boxes.
        pageDescriptions.put("EvalPage", buildHelpBox("EvalPage", "Liste der Veranstaltungen der Evaluation."));
        pageDescriptions.put("ErgebnisPage",
                buildHelpBox("ErgebnisPage", "Ergebnisseite einer Veranstaltung; unabhängig davon, ob es sich um eine " +
                "Detailauswertung mit Histogrammen für jede Frage oder eine Profilinienauswertung handelt."));
        pageDescriptions.put("Fragebogen",
                buildHelpBox("Fragebogen", "Im echten Fragebogen; bei schrittweiser Fragenpräsentation oder bei " +
                "Rückfragen zu Fehleingaben erscheint die Box ebenfalls."));
        pageDescriptions.put("PreviewBogen",
                buildHelpBox("PreviewBogen", "In der Vorschau des Fragebogens zu einer Veranstaltung."));
        pageDescriptions.put("ConfirmPage",
                buildHelpBox("ConfirmPage", "Bestätigung der erfolgreichen Abgabe eines Fragebogens."));
        // "Tombola" has no title entry, so its box heading is the key "Tombola" itself.
        pageDescriptions.put("Tombola", buildHelpBox("Tombola", "Aufforderung, an der Tombola teilzunehmen."));
        pageDescriptions.put("YouWin",
                buildHelpBox("YouWin", "Benachrichtigung, dass der Teilnehmer einen Gewinn bei der Verlosung " +
                "erzielt hat."));
        pageDescriptions.put("AllCommentsPage",
                buildHelpBox("AllCommentsPage", "Einzelauflistung der öffentlichen Kommenatre zu einer Veranstaltung; " +
                   "diese Seite ist nur dann verfügbar, wenn das Limit der in der Auswertung einzublendenden " +
                "Kommentare aufgrund der Menge der Kommentare überschritten ist."));
        pageDescriptions.put("ControlSubscriptionPage",
                buildHelpBox("ControlSubscriptionPage",
                        "Verwaltung der eigenen Abonnements für Benachrichtung über neue Bewertungen."));
        pageDescriptions.put("SubscribePage",
                buildHelpBox("SubscribePage",
                        "Eingabe der E-Mail-Adresse zum Abonnement für Benachrichtungen zu neuen Bewertungen einer Veranstaltung."));
        pageDescriptions.put("TokenInput",
                buildHelpBox("TokenInput", "Eingabe eines Tokens, wenn der Teilnehmer auf einen Fragebogen aufruft, ohne bereits " +
                "ein Token eingegeben zu haben."));
        pageDescriptions.put("FachPage",
                buildHelpBox("FachPage", "Übersichtsseite über die zukünftigen, aktuellen und abgeschlossenen Evaluationen."));
        pageDescriptions.put("HelpPage", buildHelpBox("HelpPage", "Allgemeine Hilfeseite."));
        pageDescriptions.put("ErrorPage",
                buildHelpBox("ErrorPage", "Allgemeine Fehlerseite, die bei einem Systemfehler erscheint."));
        pageDescriptions.put("ImpressumPage",
                buildHelpBox("ImpressumPage", "Impressum des Betreibers. Tragen Sie hier Ihre Kontaktdaten ein."));
    }

    /**
     * Gibt alle Schlüssel für die Hilfe-Boxen in den einzelnen Seiten zurück.
     * @return die Schlüssel der Hilfe-Boxen
     */
    public static synchronized String[] getHelpNames() {
        // Built lazily on the first call and cached; the method is synchronized so concurrent
        // first calls build it only once, and every later call returns the same array instance.
        if (helpNames == null) {
            List tmp;
            tmp = new ArrayList(evaluationPages.length + systemPages.length + 2);

            String[] systems;
            int length;
            int i$;
            for (length = (systems = systemPages).length, i$ = 0; i$ < length; ++i$) {
                String name;
                name = systems[i$];
                // Each key is the page name plus "_help", e.g. "TokenInput_help"; system pages
                // come before evaluation pages, so with no optional features there are ten keys,
                // plus possibly "Home_help".
                tmp.add(name + "_help");
            }

            String[] evaluations;
            for (length = (evaluations = evaluationPages).length, i$ = 0; i$ < length; ++i$) {
                String name;
                name = evaluations[i$];
                tmp.add(name + "_help");
            }

            // "Home_help" is added only when a portal home exists and either no user is present or
            // the user equals the root subject; because the array is cached, the context of
            // whichever call builds it decides this for all later calls.
            if (Initializer.hasPortalHome()) {
                if (!AppContext.hasCurrentUser() || AppContext.getUser().equals(Subject.getRoot())) {
                    tmp.add("Home" + "_help");
                }
            }

            helpNames  = (String[]) tmp.toArray(new String[tmp.size()]);
        }

        return helpNames;
    }

    /**
     * Baut eine einheitliche Hilfebox zu einer Seite auf.
     * @param type für die Seite
     * @param page Zusatzinformation
     * @return die  Seite
     */
    private static String buildHelpBox(String type, String page) {
        StringBuffer buffer;
        buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<h2>");

        String name;
        // Without a title entry the page key itself becomes the heading.
        if ((name = (String) pageTitles.get(type)) == null) {
            name = type;
        }

        buffer.append(name);
        buffer.append("</h2>");
        buffer.append("<p>");
        // The box consists of the heading, a fixed lead-in sentence, the page-specific text and
        // the embedded formatting help, each separated by a paragraph tag.
        buffer.append("Diese Box wird auf folgenden Seiten im Portal eingeblendet:");
        buffer.append("<p>");
        buffer.append(page);
        buffer.append("<p>");
        buffer.append(getFormattingHelp(true));
        buffer.append("<p>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Formateriungshilfe
     * @param embedded true, wenn der Text ohne eigenen Rahmen und Überschrift in eine Hilfebox eingebettet wird
     * @return HTML-Text
     */
    public static String getFormattingHelp(boolean embedded) {
        StringBuffer buffer;
        buffer = new StringBuffer();

        // The standalone variant opens its own html and h2 elements; the embedded variant leaves
        // them out because buildHelpBox already wraps it in html and supplies its own heading.
        if (!embedded) {
            buffer.append("<html>");
            buffer.append("<h2>");
        }

        buffer.append("Folgende Formatierungen des Inhalts sind möglich:");
        if (!embedded)  buffer.append("</h2>");
        buffer.append("<ul>");
        // The list items come from the shared PdfFormatter text; for the help boxes this text is
        // captured when the static block runs.
        buffer.append(PdfFormatter.paragraphLineAndText);
        buffer.append("</ul>");
        buffer.append("<p>");
        buffer.append("Hyperlinks werden als solche erkannt. Sie können jedoch auch alternativ in HTML-Syntax eingegeben " +
                "werden, z.B.  &lt;a href=\"URL\"&gt;BEZEICHNUNG&lt;/a&gt;");
        if (!embedded) buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Liefert zu einer Seite den Hilftext.
     * @param type Name der Seite
     * @return hilftext
     */
    public static String getHelpText(String type) {
        // A null or unknown page yields the standalone formatting help; e.g. "Hinweise" has a
        // title but no description, so it gets that fallback.
        if (type != null) {
            String content;
            content = (String) pageDescriptions.get(type);
            if (content == null) {
                return getFormattingHelp(false);
            } else {
                return content;
            }
        } else {
            return getFormattingHelp(false);
        }
    }

    /**
     * The three style arrays are index-aligned with 17 entries each: index 0 is key
     * "schmuckBackground", label "Schmuckfarbe", default "#0576BA". The getters return the arrays
     * themselves, so a change made by a caller is seen by all other callers.
     */
    public static String[] getStyleKeys() {
        return styleKeys;
    }

    public static String[] getStyleLabels() {
        return styleLabels;
    }

    public static String[] getStyleColors() {
        return styleColors;
    }

    /**
     * Only evaluationPages are scanned, so "Home" and the system pages give "Global", and a
     * feature page gives "Evaluation" only if its feature was enabled at class initialization.
     */
    public static String getScope(String page) {
        String[] items;
        int length;
        int i$;
        for (length = (items = evaluationPages).length, i$ = 0; i$ < length; ++i$) {
            String item;
            item = items[i$];
            if (Messages.equalsCollated(item, page)) {
                return "Evaluation";
            }
        }

        return "Global";
    }

    public static boolean isEvaluationScope(String page) {
        // Compares the scope string with the same collated comparison that getScope uses for page
        // names.
        return Messages.equalsCollated(getScope(page), "Evaluation");
    }
}
