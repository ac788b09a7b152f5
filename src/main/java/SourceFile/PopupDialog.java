/*
 * Shows short German explanations of statistical terms in an undecorated dialog, using a fixed
 * table of topic keys that is built once when the class loads. The static block maps each key to a
 * heading and to an HTML fragment; some fragments embed colors from ChartStyles and link to other
 * keys by using them as href values. The constructor builds a bordered panel with a heading label
 * above a read-only HTML pane, and it gives that pane's stylesheet a font rule, a link color and a
 * base URL for images. showTopic looks up one key, fills both components and packs the dialog. The
 * setLocation overrides clamp the position using the current size, so they belong after showTopic.
 * close sends a closing event to the window listeners and then hides the dialog.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.images.Images;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Undecorated dialog that shows explanations of statistical terms. It is designed
 * to look like a tool tip but allows more complex content.
 */
public final class PopupDialog extends JDialog
{
    /**
     * Maps a topic key to the heading shown in the label. Keys are lower-case strings and some
     * contain spaces, umlaut escapes or a colon, as in "korrelation: unvergleichbar". showTopic
     * looks them up by exact, case-sensitive string equality. Every key put here is also put into
     * descriptions in the static block.
     */
    private static final Map titles = new HashMap();
    /**
     * Maps the same topic keys to HTML fragments that have no html or body wrapper; setBody adds
     * the wrapper and the width limit. Anchor hrefs inside the fragments use the exact key strings
     * of other entries (for example 'signifikanzniveau'), so a link target names an entry of these
     * maps.
     */
    private static final Map descriptions = new HashMap();

    /**
     * Runs once, when the class is first initialized, and fills both maps. The ChartStyles colors
     * are read and concatenated into the strings at this point, so the text keeps the colors that
     * were current at class load. If a call here throws, class initialization fails and the class
     * cannot be used.
     */
    static
    {
        titles.put("median", "Median");
        descriptions.put("median",
            "<p>Der <em>Median</em> zeigt die \"mittlere\" Antwort an: oberhalb " +
            "und unterhalb des Medians liegen jeweils 50% aller Antworten.</p>" +
            "<p>Im Diagramm wird die Antwortm\u00f6glichkeit, bei der der Median " +
            "liegt, durch eine <b>fett</b> gesetzte Beschriftung hervorgehoben.</p>" +
            "<p>Die Daten-Destille verwendet den Median anstelle des " +
            "Mittelwertes, weil der Mittelwert nur unter bestimmten " +
            "Bedingungen berechnet werden darf, die bei Evaluationsfragen " +
            "meistens nicht gegeben sind. Au\u00dferdem ist der Median unempfindlicher " +
            "gegen\u00fcber Ausrei\u00dfern.</p>" +
            "<p>Um einen aussagekr\u00e4ftigeren Wert zu erhalten, wird eine in " +
            "den Sozialwissenschaften g\u00e4ngige Sch\u00e4tzformel zur Berechnung " +
            "des Medians benutzt.</p>" +
            "<p>Der Median kann nur bei Fragetypen berechnet werden, bei denen " +
            "die Antwortm\u00f6glichkeiten in eine Reihenfolge gebracht werden k\u00f6nnen.</p>");

        // Links to 'signifikanzniveau', which is added below; the order of puts does not matter
        // because a link is only a string compared against keys at lookup time.
        titles.put("signifikanz", "Signifikanz der Abweichung");
        descriptions.put("signifikanz",
            "<p>Die <em>Signifikanz der Abweichung</em> beschreibt, wie stark zwei Gruppen von Frageb\u00f6gen " +
            "sich im Antwortverhalten zu derselben Frage unterscheiden. Sie bezieht sich auf den Abstand der <em>Mediane</em> der beiden Gruppen.</p>" +
            "<p>Zahlenm\u00e4\u00dfig ausgedr\u00fcckt wird eine Signifikanz durch das erreichte <a href='signifikanzniveau'>Signifikanzniveau</a>. " +
            "Je h\u00f6her das Signifikanzniveau, desto st\u00e4rker k\u00f6nnen Sie davon ausgehen, dass das mittlere Antwortverhalten der beiden Gruppen " +
            "tats\u00e4chlich voneinander abweicht.</p>" +
            "<p>Die Signifikanz der Abweichung kann nur bei Fragetypen berechnet werden, bei denen die Antwortm\u00f6glichkeiten in eine Rangfolge gebracht werden k\u00f6nnen.</p>");

        titles.put("signifikanzniveau", "Signifikanzniveau");
        // These four colors are converted to HTML color strings once and reused in two tables,
        // here and under "signifikante antwortkombinationen", so both tables show the same colors
        // for the same levels.
        String notColor = Stuff.toHtmlColor(ChartStyles.getColor("significance.not.color"), true);
        String sigColor = Stuff.toHtmlColor(ChartStyles.getColor("significance.sig.color"), true);
        String veryColor = Stuff.toHtmlColor(ChartStyles.getColor("significance.very.color"), true);
        String highlyColor = Stuff.toHtmlColor(ChartStyles.getColor("significance.highly.color"), true);
        descriptions.put("signifikanzniveau",
            "<p><img src='dd_signifikanzniveaus.png' width='80' height='33'></p>" +
            "<p>Das von einer <a href='signifikanz'>" +
            "Signifikanz</a> erreichte <em>Signifikanzniveau</em> dr\u00fcckt aus, " +
            "wie sicher die zur Signifikanz geh\u00f6rende Aussage ist.</p>" +
            "<p>Das erreichte Signifikanzniveau ergibt sich aus der Wahrscheinlichkeit, " +
            "einen Irrtum zu begehen, wenn die zur Signifikanz geh\u00f6rige Aussage als wahr angenommen wird.</p>" +
            "<p>Hierbei werden folgende Abstufungen vorgenommen: " +
            "<table border='1'>" +
            "<tr><th style='vertical-align:bottom;'>Irrtumswahrscheinlichkeit</th><th style='vertical-align:bottom;'>Signifikanzniveau</th><th style='align-vertical:bottom'>Farbe</th></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 5%</td><td><a href='nicht signifikant'>nicht signifikant</a></td><td bgcolor='" + notColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 5%</td><td><a href='signifikant'>signifikant</a></td><td bgcolor='" + sigColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 1%</td><td><a href='hoch signifikant'>hoch signifikant</a></td><td bgcolor='" + veryColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 0,1%</td><td><a href='h\u00f6chst signifikant'>h\u00f6chst signifikant</a></td><td bgcolor='" + highlyColor + "'> </td></tr>" +
            "</tr></table></p>");

        titles.put("korrelation", "Korrelation");
        descriptions.put("korrelation",
            "<p>Die <em>Korrelation</em> dr\u00fcckt einen Zusammenhang zwischen " +
            "zwei Fragen aus. Wenn zwei Fragen miteinander korrelieren, gehen " +
            "\"hohe\" Antworten bei der einen Frage typischerweise mit einer " +
            "\"hohen\" Antwort (bzw. einer \"niedrigen\" Antwort bei einer " +
            "gegenl\u00e4ufigen Korrelation) bei der anderen Frage einher.</p>" +
            "<p><strong>Vorsicht:</strong> Auch wenn zwei Fragen stark miteinander " +
            "korrelieren, hei\u00dft das nicht automatisch, dass ein Ursache-Wirkung-Zusammenhang " +
            "zwischen den Antworten auf diese beiden Fragen besteht.</p>" +
            "<p>Zahlenm\u00e4\u00dfig ausgedr\u00fcckt wird die St\u00e4rke der Korrelation durch den " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizienten</a>.</p>" +
            "<p>Die Korrelation kann nur bei Fragetypen berechnet werden, bei " +
            "denen die Antwortm\u00f6glichkeiten in eine Rangfolge gebracht werden k\u00f6nnen. Falls Sie Fragen untersuchen m\u00f6chten, bei denen dies " +
            "nicht m\u00f6glich ist, k\u00f6nnen Sie eine Kreuztabelle daf\u00fcr verwenden, wenn " +
            "die Fragen keine Mehrfachantworten zulassen.</p>");

        titles.put("korrelationskoeffizient", "Korrelationskoeffizient");
        // One color for each of the six rows of the coefficient table below, in the same order as
        // the rows.
        String notCorrColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.not.color"), true);
        String veryLowColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.verylow.color"), true);
        String lowColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.low.color"), true);
        String mediumColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.medium.color"), true);
        String highColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.high.color"), true);
        String veryHighColor = Stuff.toHtmlColor(ChartStyles.getColor("correlation.veryhigh.color"), true);
        // Each table row links to one of the six correlation-level keys added below; the href
        // strings must stay identical to those keys.
        descriptions.put("korrelationskoeffizient",
            "<p>Der <em>Korrelationskoeffizient</em> ist ein Wert zwischen 0 und " +
            "1 (bei gegenl\u00e4ufiger <a href='korrelation'>Korrelation</a> zwischen 0 und -1), der " +
            "angibt, wie stark zwei Fragen miteinander <em>korrelieren</em>.  " +
            "Je n\u00e4her an 1 (bzw. -1 bei einer gegenl\u00e4ufigen Korrelation) " +
            "der Korrelationskoeffizient ist, desto st\u00e4rker ist die Korrelation.</p>" +
            "<p>\u00dcblicherweise werden folgende Abstufungen vorgenommen: " +
            "<table border='1'>" +
            "<tr><th style='vertical-align:bottom;'>Korrelationskoeffizient<br>(ohne Vorzeichen)</th>" +
            "<th style='vertical-align:bottom;'>Korrelation</th>" +
            "<th style='vertical-align:bottom;'>Farbe</th></tr>" +
            "<tr><td>0</td><td><a href='keine korrelation'>keine</a></td><td bgcolor='" + notCorrColor + "'> </td></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 0 bis 0,2</td><td><a href='sehr niedrige korrelation'>sehr gering</a></td><td bgcolor='" + veryLowColor + "'> </td></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 0,2 bis 0,5</td><td><a href='niedrige korrelation'>gering</a></td><td bgcolor='" + lowColor + "'> </td></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 0,5 bis 0,7</td><td><a href='mittlere korrelation'>mittel</a></td><td bgcolor='" + mediumColor + "'> </td></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 0,7 bis 0,9</td><td><a href='hohe korrelation'>hoch</a></td><td bgcolor='" + highColor + "'> </td></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 0,9</td><td><a href='sehr hohe korrelation'>sehr hoch</a></td><td bgcolor='" + veryHighColor + "'> </td></tr>" +
            "</table></p>" +
            "<p>Die Daten-Destille berechnet den Rangkorrelationskoeffizienten " +
            "nach Spearman mit einem Korrekturfaktor bei mehrfach vorkommenden " +
            "Antworten.</p>" +
            "<p><img src='dd_tacho.png' width='65' height='33'></p>" +
            "<p>In der Anzeige wird der Wert des Korrelationskoeffizienten " +
            "ausgedr\u00fcckt durch den Ausschlag von der Mittellinie. Je gr\u00f6\u00dfer dieser " +
            "Ausschlag, desto h\u00f6her ist die Korrelation.</p>" +
            "<p>Zus\u00e4tzlich zum Korrelationskoeffizienten wird " +
            "durch die L\u00e4nge der \"Nadel\" auch dessen <a href='signifikanzniveau'>Signifikanzniveau</a> angegeben. " +
            "Je l\u00e4nger die Nadel, desto h\u00f6her ist das Signifikanzniveau - " +
            "und desto sicherer ist die Aussage zur Korrelation.</p>");

        // Shared paragraph appended at the end of all six correlation-level descriptions.
        String tooltipNote =
            "<p>Der tats\u00e4chliche Wert <strong>r</strong> des Korrelationskoeffizienten wird " +
            "als Tool-Tip angezeigt, wenn Sie den Mauszeiger \u00fcber " +
            "die Anzeige des Korrelationskoeffizienten halten.</p>";

        // Shared warning that is spliced into the second paragraph of only the three strongest
        // levels (very high, high and medium). The two weak levels get their own paragraph about
        // non-linear relations instead.
        String caution =
            "<strong>Vorsicht:</strong> Was das genau bedeutet, ist im " +
            "Einzelfall unterschiedlich.<ul>" +
            "<li>Die Fragen k\u00f6nnen sich auf denselben Sachverhalt beziehen,</li>" +
            "<li>Zwischen den beiden erfragten Sachverhalten kann ein kausaler Zusammenhang bestehen,</li>" +
            "<li>Die beiden erfragten Sachverhalte k\u00f6nnen kausal von einem " +
            "dritten Sachverhalt abh\u00e4ngen.</li></ul>";

        // Each of the following level entries states its coefficient range and ends with
        // tooltipNote; the ranges match the rows of the coefficient table.
        titles.put("sehr hohe korrelation", "Sehr hohe Korrelation");
        descriptions.put("sehr hohe korrelation",
            "<p>Bei einer <em>sehr hohen <a href='korrelation'>Korrelation</a></em> liegt der " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> zwischen 0,9 und 1 oder " +
            "zwischen -0,9 und -1.</p>" +
            "<p>Eine sehr hohe Korrelation bedeutet, dass die beiden Fragen sehr stark miteinander zusammenh\u00e4ngen." + caution + "</p>" +
            tooltipNote);

        titles.put("hohe korrelation", "Hohe Korrelation");
        descriptions.put("hohe korrelation",
            "<p>Bei einer <em>hohen <a href='korrelation'>Korrelation</a></em> liegt der " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> zwischen 0,7 und 0,9 oder " +
            "zwischen -0,7 und -0,9.</p>" +
            "<p>Eine hohe Korrelation bedeutet, dass die beiden Fragen miteinander zusammenh\u00e4ngen." + caution + "</p>" +
            tooltipNote);

        titles.put("mittlere korrelation", "Mittlere Korrelation");
        descriptions.put("mittlere korrelation",
            "<p>Bei einer <em>mittleren <a href='korrelation'>Korrelation</a></em> liegt der " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> zwischen 0,5 und 0,7 oder " +
            "zwischen -0,5 und -0,7.</p>" +
            "<p>Bei einer mittlere Korrelation kann man davon ausgehen, dass die beiden Fragen miteinander zusammenh\u00e4ngen." + caution + "</p>" +
            tooltipNote);

        titles.put("niedrige korrelation", "Niedrige Korrelation");
        descriptions.put("niedrige korrelation",
            "<p>Bei einer <em>niedrigen <a href='korrelation'>Korrelation</a></em> liegt der " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> zwischen 0,2 und 0,5 oder " +
            "zwischen -0,2 und -0,5.</p>" +
            "<p>Bei einer niedrigen Korrelation sollte man nicht davon ausgehen, " +
            "dass die beiden Fragen miteinander zusammenh\u00e4ngen. Allerdings bezieht " +
            "sich die Korrelation nur auf lineare Zusammenh\u00e4nge; ein andersartiger " +
            "Zusammenhang zwischen den beiden Fragen ist also immer noch m\u00f6glich.</p>" +
            tooltipNote);

        titles.put("sehr niedrige korrelation", "Sehr niedrige Korrelation");
        descriptions.put("sehr niedrige korrelation",
            "<p>Bei einer <em>sehr niedrigen <a href='korrelation'>Korrelation</a></em> liegt der " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> zwischen 0 und 0,2 oder " +
            "zwischen 0 und -0,2.</p>" +
            "<p>Bei einer sehr niedrigen Korrelation sollte man nicht davon ausgehen, " +
            "dass die beiden Fragen miteinander zusammenh\u00e4ngen. Allerdings bezieht " +
            "sich die Korrelation nur auf lineare Zusammenh\u00e4nge; ein andersartiger " +
            "Zusammenhang zwischen den beiden Fragen ist also immer noch m\u00f6glich.</p>" +
            tooltipNote);

        titles.put("keine korrelation", "Keine Korrelation");
        descriptions.put("keine korrelation",
            "<p><em>Keine <a href='korrelation'>Korrelation</a></em> liegt vor bei einem " +
            "<a href='korrelationskoeffizient'>Korrelationskoeffizient</a> von 0.</p>" +
            tooltipNote);

        // This key contains a colon and a space, so callers must pass it exactly as written.
        titles.put("korrelation: unvergleichbar", "Unvergleichbar");
        descriptions.put("korrelation: unvergleichbar",
            "<p>Der Korrelationskoeffizient kann nur f\u00fcr Fragetypen berechnet werden, bei " +
            "denen die Antworten in eine Rangfolge gebracht werden k\u00f6nnen. Falls " +
            "Sie Fragen untersuchen m\u00f6chten, bei denen dies nicht m\u00f6glich ist, " +
            "k\u00f6nnen Sie eine Kreuztabelle daf\u00fcr verwenden.</p>");

        titles.put("quartilsabstand", "Quartilsabstand");
        descriptions.put("quartilsabstand",
            "<p>Der <em>Quartilsabstand</em> (kurz <strong>QR</strong> f\u00fcr <em>Quartile Range</em>) misst die " +
            "durchschnittliche Entfernung der Antworten vom Median.</p>" +
            "<p>Konkret handelt es sich dabei um den Abstand zwischen " +
            "dem ersten Quartil (25% aller Antworten liegen darunter, 75% dar\u00fcber) und " +
            "dem dritten Quartil (75% aller Antworten liegen darunter, 25% dar\u00fcber).</p>" +
            "<p>Im Diagramm sind das erste Quartil, der " +
            "<a href='median'>Median</a> und das dritte Quartil eingezeichnet. Oberhalb der sie verbindenden " +
            "Linie liegen 50% aller Antworten.</p>" +
            "<p>Die Daten-Destille verwendet den Quartilsabstand " +
            "anstelle der Standardabweichung, weil die " +
            "Standardabweichung nur unter bestimmten Bedingungen " +
            "berechnet werden darf, die bei Evaluationsfragen meistens nicht gegeben sind.</p>" +
            "<p>Um aussagekr\u00e4ftigere Werte zu erhalten, " +
            "wird eine in den Sozialwissenschaften g\u00e4ngige Sch\u00e4tzformel " +
            "zur Berechnung der Quartile benutzt.</p>" +
            "<p>Der Quartilsabstand kann nur bei Fragetypen berechnet werden, bei " +
            "denen die Antwortm\u00f6glichkeiten in eine Rangfolge gebracht werden k\u00f6nnen.</p>");

        titles.put("streudiagramm", "Streudiagramm");
        descriptions.put("streudiagramm",
            "<p>Jeder Punkt in einem <em>Streudiagramm</em> steht f\u00fcr einen " +
            "Fragebogen. Dabei ist jeweils eine Frage auf der horizontalen und der " +
            "vertikalen Achse aufgetragen.</p>" +
            "<p>Die Streudiagramme in der Daten-Destille verschieben die Position " +
            "jedes Punktes um einen kleinen, zuf\u00e4llig gew\u00e4hlten Wert. Dadurch wird " +
            "vermieden, dass Frageb\u00f6gen mit gleichem Antwortverhalten einander " +
            "\u00fcberlagern.</p>");

        String pTooltipNote =
            "<p>Der tats\u00e4chliche Wert <strong>p</strong> der Irrtumswahrscheinlichkeit wird " +
            "als Tool-Tip angezeigt, wenn Sie den Mauszeiger \u00fcber " +
            "die Anzeige des Signifikanzniveaus halten.</p>";

        titles.put("h\u00f6chst signifikant", "H\u00f6chst signifikant");
        descriptions.put("h\u00f6chst signifikant",
            "<p><img src='dd_hoechst_signifikant.png' width='23' height='99'></p>" +
            "<p>Eine <em>h\u00f6chst signifikante</em> Beobachtung ist nur mit " +
            "sehr kleiner Wahrscheinlichkeit zuf\u00e4llig bedingt - mit anderen Worten, " +
            "sie ist statistisch h\u00f6chst auff\u00e4llig.</p>" +
            "<p>Das <a href='signifikanzniveau'>Signifikanzniveau</a> ist eine Obergrenze " +
            "f\u00fcr die Wahrscheinlichkeit, einen Irrtum zu begehen.</p>" +
            "<p>Die Daten-Destille verwendet hierbei ein Signifikanzniveau von 0,001. Es ist daher zu erwarten, dass " +
            "einer von 1000 untersuchten Sachverhalten irrt\u00fcmlich als " +
            "\"h\u00f6chst signifikant\" eingestuft wird.</p>" + pTooltipNote);

        titles.put("hoch signifikant", "Hoch signifikant");
        descriptions.put("hoch signifikant",
            "<p><img src='dd_hoch_signifikant.png' width='23' height='99'></p>" +
            "<p>Eine <em>hoch signifikante</em> Beobachtung ist nur mit " +
            "ziemlich kleiner Wahrscheinlichkeit zuf\u00e4llig bedingt - mit anderen Worten, " +
            "sie ist statistisch hoch auff\u00e4llig.</p>" +
            "<p>Das <a href='signifikanzniveau'>Signifikanzniveau</a> ist eine Obergrenze " +
            "f\u00fcr die Wahrscheinlichkeit, einen Irrtum zu begehen.</p>" +
            "<p>Die Daten-Destille verwendet hierbei ein Signifikanzniveau von 0,01. Es ist daher zu erwarten, dass " +
            "einer von 100 untersuchten Sachverhalten irrt\u00fcmlich als " +
            "\"hoch signifikant\" eingestuft wird.</p>" + pTooltipNote);

        titles.put("signifikant", "Signifikant");
        descriptions.put("signifikant",
            "<p><img src='dd_signifikant.png' width='23' height='99'></p>" +
            "<p>Eine <em>signifikante</em> Beobachtung ist nur mit " +
            "kleiner Wahrscheinlichkeit zuf\u00e4llig bedingt - mit anderen Worten, " +
            "sie ist statistisch auff\u00e4llig.</p>" +
            "<p>Das <a href='signifikanzniveau'>Signifikanzniveau</a> ist eine Obergrenze " +
            "f\u00fcr die Wahrscheinlichkeit, einen Irrtum zu begehen.</p>" +
            "<p>Die Daten-Destille verwendet hierbei ein Signifikanzniveau von 0,05. Es ist daher zu erwarten, dass " +
            "f\u00fcnf von 100 untersuchten Sachverhalten irrt\u00fcmlich als " +
            "\"signifikant\" eingestuft werden.</p>" + pTooltipNote);

        titles.put("nicht signifikant", "Nicht signifikant");
        descriptions.put("nicht signifikant",
            "<p><img src='dd_nicht_signifikant.png' width='23' height='99'></p>" +
            "<p>Eine <em>nicht signifikante</em> Beobachtung ist mit " +
            "hoher Wahrscheinlichkeit zuf\u00e4llig bedingt - mit anderen Worten, " +
            "sie ist statistisch nicht auff\u00e4llig.</p>" + pTooltipNote);

        // Uses the same "topic: unvergleichbar" key pattern as the correlation entry, but this
        // entry shows an image and links back to "signifikanz".
        titles.put("signifikanz: unvergleichbar", "Unvergleichbar");
        descriptions.put("signifikanz: unvergleichbar",
            "<p><img src='dd_sig_unvergleichbar.png' width='23' height='99'></p>" +
            "<p>Die <a href='signifikanz'>Signifikanz</a> der Abweichung kann nur bei Fragetypen berechnet werden, " +
            "bei denen die Antworten in eine Rangfolge gebracht werden k\u00f6nnen.</p>");

        // Links to "kontingenzkoeffizient", which is the next entry.
        titles.put("kreuztabelle", "Kreuztabelle");
        descriptions.put("kreuztabelle",
            "<p>Eine <em>Kreuztabelle</em> erf\u00fcllt zwei Funktionen.</p>" +
            "<p>Zum einen kann f\u00fcr jede Antwortkombination der beiden untersuchten " +
            "Fragen abgelesen werden, wie oft sie gew\u00e4hlt wurde.</p>" +
            "<p>Au\u00dferdem kann f\u00fcr eine Kreuztabelle der <a href='kontingenzkoeffizient'>Kontingenzkoeffizient</a> berechnet werden, der angibt, " +
            "wie sehr die beiden Fragen miteinander zusammenh\u00e4ngen.</p>" +
            "<p>Kreuztabellen k\u00f6nnen f\u00fcr alle Fragen in der Daten-Destille berechnet werden, " +
            "die keine Mehrfachantworten zulassen. Daher k\u00f6nnen Sie anhand " +
            "des Kontingenzkoeffizienten den Zusammenhangs auch zwischen Fragen " +
            "untersuchen, f\u00fcr die kein Korrelationskoeffizient berechnet werden kann.</p>");

        titles.put("kontingenzkoeffizient", "Kontingenzkoeffizient");
        descriptions.put("kontingenzkoeffizient",
            "<p>Der <em>Kontingenzkoeffizient</em> <strong>c</strong> ist ein Wert " +
            "zwischen 0 und 1 und dr\u00fcckt aus, wie stark der Zusammenhang " +
            "zwischen zwei Fragen ist.</p>" +
            "<p>Hierbei werden folgende Abstufungen vorgenommen:<br>" +
            "<table border='1'>" +
            "<tr><th>Kontingenzkoeffizient</th><th>Zusammenhang</th></tr>" +
            "<tr><td>0 bis 0,3</td><td>Kein Zusammenhang</td></tr>" +
            "<tr><td>0,3 bis 0,6</td><td>Zusammenhang</td></tr>" +
            "<tr><td>0,6 bis 1</td><td>starker Zusammenhang</td></tr>" +
            "<tr><td>1</td><td>perfekter Zusammenhang</td></tr></table></p>" +
            "<p>Die Daten-Destille berechnet Cramers V (bzw. Phi f\u00fcr Vierfeldertafeln).</p>");

        // The key is not the same wording as the heading. The table here repeats the
        // signifikanzniveau rows and colors, but its level names are plain text without links.
        titles.put("signifikante antwortkombinationen", "Auff\u00e4llige Antwortkombinationen");
        descriptions.put("signifikante antwortkombinationen",
            "<p>In der Daten-Destille sind <em>signifikant h\u00e4ufige/seltene " +
            "Antwortkombinationen</em> in Kreuztabellen farbig hinterlegt. Die " +
            "Farbe gibt an, wie signifikant die Abweichung des tats\u00e4chlichen Wertes in der Zelle von dem f\u00fcr diese Zelle erwarteten Wert ist.</p>" +
            "<p>Das <a href='signifikanzniveau'>Signifikanzniveau</a> ergibt sich aus der Wahrscheinlichkeit, " +
            "sich zu irren, wenn man bei einer vorliegenden Abweichung einen " +
            "signifikanten Unterschied vermutet.</p>" +
            "<p>Hierbei werden folgende Abstufungen vorgenommen: " +
            "<table border='1'>" +
            "<tr><th style='vertical-align:bottom;'>Irrtumswahrscheinlichkeit</th><th style='vertical-align:bottom;'>Signifikanzniveau</th><th style='align-vertical:bottom'>Farbe</th></tr>" +
            "<tr><td>gr\u00f6\u00dfer als 5%</td><td>nicht signifikant</td><td bgcolor='" + notColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 5%</td><td>signifikant</td><td bgcolor='" + sigColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 1%</td><td>hoch signifikant</td><td bgcolor='" + veryColor + "'> </td></tr>" +
            "<tr><td>h\u00f6chstens 0,1%</td><td>h\u00f6chst signifikant</td><td bgcolor='" + highlyColor + "'> </td></tr>" +
            "</tr></table></p>" +
            "<p>Die Signifikanzen k\u00f6nnen nur in Kreuztabellen mit einer bestimmten Mindestanzahl von Frageb\u00f6gen pro Zelle berechnet werden.</p>");
    }

    /**
     * Heading component; it stays empty until showTopic sets it.
     */
    private JLabel titleLabel;
    /**
     * Read-only HTML pane that receives the wrapped description from setBody.
     */
    private JEditorPane htmlPane;

    /**
     * Creates a new PopupDialog.
     *
     * @param parent parent component; used as owner if it is a frame
     */
    public PopupDialog(Component parent)
    {
        // The dialog gets an owner only when parent is a Frame; for any other component, or null,
        // the Frame argument is null and Swing uses its shared hidden frame. Because the dialog is
        // undecorated, the title string is not drawn in a title bar.
        super(parent instanceof Frame ? (Frame) parent : null, "Erkl\u00e4rung");

        // Must happen before the dialog becomes displayable; Swing rejects the call afterwards, so
        // it stays at the start of the constructor, before any pack.
        setUndecorated(true);
        // The listener gets this dialog as its argument.
        addWindowListener(new PopupDeactivationListener(this));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(true);
        // Background of the panel; the HTML pane is set non-opaque below so this background shows
        // behind the text.
        panel.setBackground(new Color(0xfff0e5));
        panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // The click listener is attached to the panel, not to the HTML pane, and gets this dialog
        // as its argument.
        panel.addMouseListener(new PopupClickListener(this));

        // REMAINDER puts each added component on its own row, so the heading ends up above the
        // HTML pane; the constraint object is reused and changed between the two add calls.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        // header
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Left-aligned and stretched horizontally, so the heading takes the full row width.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        // Created with empty text; showTopic fills it before each display.
        titleLabel = ComponentFactory2.getInstance().createLabel("");
        titleLabel.setFocusable(true);
        panel.add(titleLabel, gridBagConstraints);

        // text field

        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // HTML pane that gets this dialog as an argument and starts with empty HTML content.
        htmlPane = new StyledEditorPane(this, "text/html", "");
        htmlPane.addHyperlinkListener(new HyperlinkActivationListener(this));
        // Installing an editor kit gives the pane a new document from that kit. The document is
        // therefore fetched only after this line, so the style rules and the base URL go to the
        // document the pane actually uses.
        htmlPane.setEditorKit(new ImageViewEditorKit());

        Document doc = htmlPane.getDocument();
        // The font, link and base settings are applied only when the kit's document is an
        // HTMLDocument; otherwise the pane keeps its defaults.
        if (doc instanceof HTMLDocument)
        {
            // A plain label from the factory supplies the font, so the HTML body text matches the
            // label font used elsewhere.
            JLabel label = ComponentFactory2.getInstance().createPlainLabel();
            Font font = label.getFont();

            // add some style rules to normalize the font properties
            HTMLDocument hdoc = (HTMLDocument) doc;
            StyleSheet styleSheet = hdoc.getStyleSheet();
            // For a font of family Dialog and size 12 this builds "body {font-family: Dialog;
            // font-size: 12;}"; the size is written without a unit.
            String bodyRule = "body {" + "font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + ";" + "}";
            styleSheet.addRule(bodyRule);

            // add rule for links
            final Color linkColor = ChartStyles.getColor("link.text");
            // Gives every anchor in the descriptions the configured link color.
            String linkRule = "a {color: " + Stuff.toHtmlColor(linkColor, true) + "}";
            styleSheet.addRule(linkRule);

            // images are resolved relative to the Images class
            final URL base = Images.class.getResource(".");
            // Relative image sources such as 'dd_tacho.png' resolve against the location that
            // Images.class.getResource(".") returns, which is the directory of the Images class.
            hdoc.setBase(base);
        }

        // Read-only, so the text cannot be edited, while the hyperlink listener added above still
        // receives link events.
        htmlPane.setEditable(false);
        htmlPane.setOpaque(false);

        // Added with the changed insets (no top gap) and the FIRST_LINE_START anchor, on its own
        // row below the heading.
        panel.add(htmlPane, gridBagConstraints);
        // The panel replaces the dialog's content pane, so its border and background form the
        // whole visible window.
        setContentPane(panel);
    }

    /**
     * Sets the HTML text of the body pane, limited to a width of 300 pixels.
     *
     * @param text HTML fragment to show
     */
    private void setBody(String text)
    {
        // The 300px div fixes the text width, so pack sizes the dialog to that width and lets the
        // height follow the text. For example, setBody("<p>x</p>") produces "<html><div
        // width='300px'><p>x</p></div></html>".
        StringBuilder htmlText = new StringBuilder("<html><div width='300px'>");
        htmlText.append(text).append("</div></html>");

        // Replaces the whole previous content of the pane.
        htmlPane.setText(htmlText.toString());
    }

    /**
     * Sets the heading text.
     *
     * @param questionText heading
     */
    private void setHeading(String questionText)
    {
        // Any earlier heading is overwritten; showTopic passes "" for an unknown key.
        titleLabel.setText(questionText);
    }

    /**
     * Shows the heading and explanation of the given topic; unknown topics leave both empty.
     *
     * @param topic key of the topic
     */
    public final void showTopic(String topic)
    {
        // The heading and the body are looked up independently. An unknown key, or null (HashMap
        // has no null key here), sets both to empty strings, and the dialog is still packed rather
        // than hidden.
        if (titles.containsKey(topic))
        {
            setHeading((String) titles.get(topic));
        }
        else
        {
            setHeading("");
        }
        if (descriptions.containsKey(topic))
        {
            // The map is raw, so the value needs a cast; every value stored in the static block is
            // a String.
            setBody((String) descriptions.get(topic));
        }
        else
        {
            setBody("");
        }
        // pack recomputes the size for the new content. The setLocation overrides read getWidth
        // and getHeight, so a caller should position the dialog only after this method returns.
        pack();
        validate();
    }

    /**
     * Closes the window.
     */
    public final void close()
    {
        // Sends WINDOW_CLOSING through the normal event path, so registered window listeners, such
        // as the one added in the constructor, see a closing event. The following
        // setVisible(false) hides the dialog whatever its default close operation is.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        setVisible(false);
    }

    /**
     * Stops dialog window from flowing off right border or bottom border of the screen. This method has to be invoked <i>after</i> a <code>pack()</code> invocation.
     *
     * @param x the x-position of the left upper corner
     * @param y the y-position of the left upper corner
     */
    @Override
    public final void setLocation(int x, int y)
    {
        // Get the screen's width and height in order to determine
        final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // where to position this dialog so it does not go off the screen.
        super.setLocation(Math.min(x, size.width - getWidth() - 2), Math.min(y, size.height - getHeight() - 2));
    }

    /**
     * Stops dialog window from flowing off right border or bottom border of the screen. This method has to be invoked <i>after</i> a <code>pack()</code> invocation.
     *
     * @param location the location to move the window to
     */
    @Override
    public final void setLocation(Point location)
    {
        // Passes the point to setLocation(int, int), so it goes through the same clamp. For
        // example, on a 1920x1080 screen a 400x200 dialog asked for (1700, 100) goes to (1518,
        // 100): 1920-400-2 is 1518, and 1080-200-2 is 878, which is more than 100. Math.min only
        // lowers the values, so negative coordinates pass through unchanged.
        setLocation(location.x, location.y);
    }
}
