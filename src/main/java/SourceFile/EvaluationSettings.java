/*
 * Defines the settings of the indicator overview report and builds its report objects from them;
 * the report is titled Dekanatsauswertung when that feature is on, otherwise Indikatoren. The
 * settings are static and are read per evaluation: getSettings exposes all of them and select
 * picks the text settings. buildRows resolves the course lists of an evaluation, groups the
 * indicator elements for each list and calls buildTable. buildTable fills placeholders in the
 * header, title and legends, picks a collector and a comparator from the settings, lays out the
 * columns and returns one ExamResultPdfReport. Static helpers give other code the scale ends, the
 * sort order, the grouping flag and the number format.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EvaluationSettings extends AbstractSetSelector {

    private static final Logger LOG = Logger.getLogger(EvaluationSettings.class);

    // ****************** Definition der Settings ********************************

    static final IntegerSetting minVotesSetting = new IntegerSetting("dkMinVot", "Minimalzahl Bögen", 5,
        "<html><h2>Minimalzahl Bögen</h2><p>" + "Nur Veranstaltungen mit der angegebenen Mindestzahl an Bewertungen " + "werden in die Überblicksauswertung einbezogen.</html>",
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Default 10. buildTable puts this value into $$minpercent$$ in both legends and passes it to
     * the result collector as the minimum return rate.
     */
    private static final IntegerSetting minReturnRateSetting = new IntegerSetting("dkMinVotP", "Minimale Rücklaufquote in Prozent", 10,
        "<html><h2>Minimale Rücklaufquote in Prozent</h2><p>" + "Nur Veranstaltungen mit mindestens der angegebenen Rücklaufquote werden in die "
            + "Überblicksauswertung einbezogen. Dieser Wert wird nur benutzt, wenn die Anzahl der eingetragenen TeilnehmerInnen "
            + "größer als 0 und größer oder gleich der Anzahl der abgegebenen Bewertungen ist.</html>",
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Header text. buildTable replaces $$evaluation$$ with the evaluation's short name, then hands
     * the text to AddressFormatter.replaceEndDate for the end date.
     */
    private static final LocalizedTextSetting headerSetting = new LocalizedTextSetting("dkhead", "Kopfzeile", new ResourceText("dekan.de.header", "evaluation"),
        UiFactory.buildDescriptionHtml("Dieser Text wird als Kopfzeile benutzt.", null,
            "<li>"
            + "$$evaluation$$ wird ersetzt durch den Kurznamen der Evaluation."
            + "</li>"
            + "<li>"
            + "$$enddatum$$ wird ersetzt durch das Enddatum der Evaluation, falls gesetzt."
            + "</li>"),
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Title text. Besides the $$evaluation$$ named in its help, buildTable also replaces $$group$$
     * with the course list's value and $$grouptype$$ with its label.
     */
    private static final LocalizedTextSetting titleSetting = new LocalizedTextSetting("dktit", "Überschrift", new ResourceText("dekan.de.title", "evaluation"),
        UiFactory.buildDescriptionHtml("Dieser Text wird als Überschrift benutzt.", null,
            "<li>" + "$$evaluation$$ wird ersetzt" + "durch den Kurznamen der Evaluation, änderbar in den Auswertungseinstellungen in der Sicht \"Allgemein\""),
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Text above the table. buildTable fills $$min$$, $$minpercent$$ and the total-votes variable,
     * the last with the answers summed over all course/lecturer pairs of the table.
     */
    private static final LocalizedSetting legendSetting = new LocalizedSetting("dkLeg", "Anschreiben", new ResourceText("dekan.de.anschreiben"),
        UiFactory.buildDescriptionHtml("Dieser Text wird überhalb der Tabelle angezeigt.", null,
            "<li>" + "$$min$$" + " Die Minimalzahl abgegebener Bögen, um berücksichtigt zu werden." + "</li>" + "<li>" + "$$minpercent$$"
                + " Die minimale Rücklaufquote, um berücksichtigt zu werden." + "</li>" + "<li>" + "$$" + AddressFormatter.totalVotes + "$$" + " "
                + Messages.getVariableHelp(AddressFormatter.totalVotes) + "</li>"),
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Text below the table, empty by default. Only $$min$$ and $$minpercent$$ are filled in for
     * it; the total-votes variable is not.
     */
    private static final LocalizedSetting legend2Setting = new LocalizedSetting("dkLeg2", "Legende", "",
        UiFactory.buildDescriptionHtml("Dieser Text wird unterhalb der Tabelle angezeigt.", null,
            "<li>" + "$$min$$" + " Die Minimalzahl abgegebener Bögen, um berücksichtigt zu werden." + "</li>" + "<li>" + "$$minpercent$$"
                + " Die minimale Rücklaufquote, um berücksichtigt zu werden." + "</li>"),
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * buildTable and createComparator compare the three option texts by collated string equality,
     * so renaming an option here needs the same change in those literals. Unlike most settings in
     * this class, this one has no visibility condition and is not final.
     */
    private static EnumSetting orderSetting = new EnumSetting("dekanOrder", "Sortierung der Einträge", "Gesamtwert", new String[] {
        "Gesamtwert", "Wert des ersten Indikators", "Erste Spalte" }, "<html>"
            + "<h2>Sortierung der Einträge</h2>" + "Die Einträge können nach den folgenden Kriterien sortiert werden:" + "<dl>" + "<dt>"
            + "Wert des ersten Indikators" + "</dt>" + "<dd>"
            + "Die Einträge werden nach dem Wert des ersten Indikators sortiert, falls dieser für alle Einträge der Auswertung einen Wert besitzt. "
            + "Ist dies nicht der Fall, werden alle Einträge nach dem Gesamtwert sortiert." + "</dd>" + "<dt>" + "Gesamtwert" + "</dt>" + "<dd>"
            + "Die Einträge werden nach dem Gesamtwert sortiert. Diese Option ist die Standardeinstellung." + "</dd>" + "<dt>" + "Erste Spalte"
            + "</dt>" + "<dd>" + "Die Einträge werden nach dem Text der ersten Spalte sortiert. Falls dieser die Variable $$" + AddressFormatter.seqnumber
            + "$$ enthält, wird der Wert für diese Variable bei der Sortierung ignoriert." + "</dd>" + "</html>");
    private static final LocalizedTextSetting firstColTitleSetting = new LocalizedTextSetting("dkFColT", "Überschrift der ersten Spalte",
        new ResourceText("dekan.de.title.first.col"), null, VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Package-visible because ValueComparator reads it. When sorting by the first column, that
     * comparator renders this pattern with $$seqnumber$$ and line breaks removed, so the row
     * number has no effect on the order.
     */
    static final LocalizedSetting firstColPatternSetting = new LocalizedSetting("dkFCol", "Muster für die erste Spalte", "$$veranstaltung$$\n$$displayname$$",
        UiFactory.buildDescriptionHtml("Hier können Sie den Text der ersten Spalte einstellen.", null,
            AddressFormatter.buildLiList(AddressFormatter.getAllKeys(), AddressFormatter.seqnumber)), VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Title of the per-course average column, which buildTable adds only when totalRatingSetting
     * is on.
     */
    private static LocalizedTextSetting summaryColTitleSetting = new LocalizedTextSetting("dkSColT", "Überschrift Mittelwert pro Veranstaltung",
        new ResourceText("dekan.de.title.summary.col"), null, VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    private static final LocalizedTextSetting lastColTitleSetting = new LocalizedTextSetting("dkLColT", "Überschrift der letzten Spalte",
        new ResourceText("dekan.de.title.last.col"), null, VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * The default shows the vote count and, under the {tns} condition, the return rate in
     * parentheses.
     */
    private static final LocalizedSetting lastColPatternSetting = new LocalizedSetting("dkLCol", "Muster für die letzte Spalte",
        "$$votes$${tns}{ ($$votespercent$$%)}{}", UiFactory.buildDescriptionHtml("Hier können Sie den Text der letzten Spalte einstellen.", null,
            "<li>" + "$$votes$$" + " wird durch die Anzahl der abgegebenen Bögen für diese Veranstaltung (und ggf. dieser Person) ersetzt." + "</li>" + "<li>"
                + "$$votesva$$" + " wird durch die Anzahl der abgegebenen Bögen für diese Veranstaltung (für alle Personen) ersetzt." + "</li>" + "<li>" + "$$tn$$"
                + " wird durch die Anzahl der für diese Veranstaltung eingetragenen TeilnehmerInnen ersetzt." + "</li>" + "<li>" + "$$votespercent$$"
                + " wird durch die Rücklaufquote für diese Veranstaltung ersetzt.    " + "Allerdings nur dann, wenn diese sinnvoll berechnet werden kann.     "
                + "Dies sollte durch die Bedingung <code>{tns}{Text wenn sinnvoll}{sonst}</code> "
                + "also z.B. <code>{tns}{($$votespercent$$%)}{}</code> sichergestellt werden." + "</li>" + "<li>" + "$$" + AddressFormatter.seqnumber + "$$"
                + " - laufende Zeilennummer" + "</li>"), VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Read in buildTable: 'Nur Pfeil' sets only the arrow flag, 'Nur Farbfeld' only the colour
     * flag, and any other value, including the default, sets both.
     */
    private static final EnumSetting deviationDisplaySetting = new EnumSetting("dkIndiVis", "Darstellung der Abweichung", "Pfeil und Farbfeld", new String[] {
        "Nur Pfeil", "Nur Farbfeld", "Pfeil und Farbfeld" }, "<html>" + "<h2>Darstellung der Abweichung</h2>"
        + "<p>Wählen Sie, wie Abweichungen der Indikatoren dargestellt werden:<ul>" + "<li>" + "Nur Pfeil: "
        + "ein Pfeil stellt die Abweichung dar; zeigt er nach oben, ist die Abweichung positiv, sonst negativ." + "</li>" + "<li>"
        + "Nur Farbfeld: ein Farbfeld stellt die Abweichung dar; grün bedeutet positive Abweichung, rot negative." + "</li>" + "<li>"
        + "Pfeil und Farbfeld: beide Grafiken erscheinen auf dem Dokument" + "</li>" + "</ul> " + "</html>",
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Passed to the report as its listLowVotes flag.
     */
    private static final YesNoSetting listLowVotesSetting = new YesNoSetting("dkListLw", "Veranstaltungen mit zu wenigen Bewertungen auflisten", false,
        "<html><h2>Veranstaltungen mit zu wenigen Bewertungen</h2>"
            + "Wenn diese Option aktiviert ist, so werden die Veranstaltungen mit zu wenigen Bewertungen für eine tiefergehende Auswertung am Ende des Dokuments aufgeführt."
            + "</html>", VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * When on, buildTable adds the summary column and passes true to the report; it also changes
     * which comparator createComparator returns.
     */
    private static final YesNoSetting totalRatingSetting = new YesNoSetting("dkGesBew", "Gesamt-Bewertung berechnen", true, "<html>"
        + "<h2>Gesamt-Bewertung</h2>" + "Wenn diese Option aktiviert ist, so wird eine Gesamt-Bewertung für jede Veranstaltung berechnet. "
        + "Dafür werden die Indikatoren, die bei einer Veranstaltung vorkommen, gemittelt. Jeder Indikator zählt gleich viel." + "</html>",
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * 'ganzer Evaluation' selects a SortedResultCollector in evaluation mode; any other value
     * selects an AverageResultCollector.
     */
    private static final EnumSetting comparisonSourceSetting = new EnumSetting("dkCompSc", "Vergleichswert berechnen aus", "ganzer Evaluation", new String[] {
        "ganzer Evaluation", "nur gewählten Veranstaltungen" }, "<html>" + "<h2>Vergleichswert berechnen aus</h2>"
        + "Wählen Sie hier, ob der Vergleichsmittelwert aus der ganzen Evaluation berechnet wird, oder ob die ausgewählten Veranstaltungen nur untereinander"
        + " verglichen werden sollen." + "</html>", VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Handed unchanged to whichever collector buildTable creates.
     */
    private static final YesNoSetting excludeSelfSetting = new YesNoSetting("dkExlVa", "Vergleichsmittelwert schließt die Veranstaltung selbst aus", false, null,
        VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * When on, buildTable removes the pairs whose course is not public before the collector and
     * the report receive the list.
     */
    private static final YesNoSetting publicOnlySetting = new YesNoSetting("dkOnlyPub", "Nur Veranstaltungen mit öffentlichem Ergebnis einbeziehen", false, "<html><h2>Nur Veranstaltungen mit öffentlichem Ergebnis einbeziehen</h2>" +
            	"Wählen Sie hier, ob in der Auswertung nur Veranstaltungen enthalten sein sollen, deren Ergebnis als öffentlich markiert sind.</html>",
            	VisibilityCondition.forQuestion(Feature.DEKANATSAUSWERTUNG));
    /**
     * Scale end that holds the worst rating, default 1. It is read as an int and compared with
     * bestValueSetting to find the direction of the scale.
     */
    public static final YesNoSetting worstValueSetting = new YesNoSetting("indiWorst", "Skalierung: Schlechtester Wert", 1,
        "Bitte stellen Sie hier die Zahl ein, die bei Ihnen die schlechteste Bewertung repräsentiert.");
    /**
     * Default 10, so higher values are better by default: best 10 above worst 1 gives descending
     * order and HIGHEST_FIRST.
     */
    public static final YesNoSetting bestValueSetting = new YesNoSetting("indiBest", "Skalierung: Bester Wert", 10,
        "Bitte stellen Sie hier die Zahl ein, die bei Ihnen die beste Bewertung repräsentiert.");
    /**
     * Number of decimal places that createDecimalFormat builds into its pattern.
     */
    public static final IntegerSetting decimalsSetting = new IntegerSetting("indiDecC", "Anzahl der angezeigten Nachkommastellen", 1,
        "Hier können Sie einstellen, wieviele Nachkommastellen bei Indikatorwerten in Auswertungen angezeigt werden.");
    /**
     * The minimum return rate and the scale ends under the names the ranking code uses.
     */
    static final IntegerSetting minVotesPercSetting = minReturnRateSetting;
    public static final YesNoSetting rankWorstSetting = worstValueSetting;
    public static final YesNoSetting rankBestSetting = bestValueSetting;

    /**
     * Default on. buildRows passes it to ElementGroup.buildGroups when grouping the elements of
     * each course list.
     */
    public static final YesNoSetting groupSetting = new YesNoSetting("indiGroup", "Nach Gruppierungsschlüssel zusammenfassen", true,
        "Wenn diese Option gewählt ist, werden Indikatoren mit dem identischen Gruppierungsschlüssel in einer Spalte der Auswertung zusammengefasst.");

    // ********************** Ende der Settingsdefinition **********************

    private static final Setting[] allSettings = { minVotesSetting, minReturnRateSetting, headerSetting, titleSetting, legendSetting, legend2Setting, orderSetting,
        firstColTitleSetting, firstColPatternSetting, summaryColTitleSetting, lastColTitleSetting, lastColPatternSetting, deviationDisplaySetting,
        listLowVotesSetting, totalRatingSetting, comparisonSourceSetting, excludeSelfSetting, publicOnlySetting, worstValueSetting, bestValueSetting, decimalsSetting,
        groupSetting };

    // ------------ Implementierung ----------------------------------

    private static EvaluationSettings instance = new EvaluationSettings();

    /**
     * Protected; the class keeps its own shared instance, which getInstance returns.
     */
    protected EvaluationSettings() {
    }

    /**
     * Gibt die Flag-Objekte zurück, die abhängig von der Evaluation gesetzt werden.
     * 
     * @param ev die zugehörige Evaluation
     * @return Liste der Flag-Objekte
     */
    @Override
    public final Set select(final Evaluation ev) {
        // Only the nine text settings go in; numeric, yes/no and choice settings are left out. The
        // evaluation argument is not consulted, so every call yields the same members in a new
        // set.
        final HashSet flags = new HashSet();
        flags.add(headerSetting);
        flags.add(titleSetting);
        flags.add(legendSetting);
        flags.add(legend2Setting);
        flags.add(firstColTitleSetting);
        flags.add(firstColPatternSetting);
        flags.add(summaryColTitleSetting);
        flags.add(lastColTitleSetting);
        flags.add(lastColPatternSetting);
        return flags;
    }

    /**
     * Returns one report per resolved course list, in the order of the lists. If resolving throws
     * LoggingException, an empty vector is returned. A list whose courses yield no element groups
     * is skipped, so buildTable is never called with an empty element list; it reads
     * elements.get(0).
     */
    public final Vector buildRows(final Evaluation ev, final List elements, final EvalMode mode, final Language lang) {
        final Vector res = new Vector();
        List sets;
        try {
            sets = CourseList.resolve(ev, mode);
        } catch (LoggingException e) {
            return res;
        }
        for (final Iterator it = sets.iterator(); it.hasNext();) {
            final CourseList set = (CourseList) it.next();
            final List courses = set.getDetailItems();
            // Groups are built for each list from that list's own courses, so the columns can
            // differ from one list to the next.
            List localElements = ElementGroup.buildGroups(groupSetting.getBoolean(ev), elements, courses, ev);
            if (!localElements.isEmpty()) {
                List eventsInGroup = Course2.toLecturerPairs(courses);
                // set.value becomes the label parameter ($$group$$) and set.label becomes the type
                // parameter ($$grouptype$$).
                res.add(buildTable(ev, localElements, eventsInGroup, set.value, set.label, lang));
            }
        }
        return res;
    }

    /**
     * Builds the report for one course list. Preconditions: elements is not empty and courses
     * holds CourseLecturerPair objects. The public-only filter may shorten courses in place.
     */
    public ExamResultPdfReport buildTable(final Evaluation ev, final List elements, final List courses, final String label, final String type, final Language lang) {
        final TypedProperties props = new TypedProperties();
        // props is given to the shape before the arrow and colour flags are put into it below.
        final PointsShape shape = new PointsShape(props);
        if (Messages.equalsCollated(deviationDisplaySetting.getStringValue(ev), "Nur Pfeil")) {
            props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, true);
            props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, false);
        } else if (Messages.equalsCollated(deviationDisplaySetting.getStringValue(ev), "Nur Farbfeld")) {
            props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, false);
            props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, true);
        } else {
            props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, true);
            props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, true);
        }

        // Title placeholders are filled in the order evaluation, group, grouptype.
        String title = Stuff.replaceVariable(titleSetting.getValueInLanguage(ev, lang), "evaluation", GeneralResultSettings.evalNameSetting.getStringValue(ev));
        title = Stuff.replaceVariable(title, "group", label);
        title = Stuff.replaceVariable(title, "grouptype", type);
        String legend = legendSetting.getValueInLanguage(ev, lang);
        String legend2 = legend2Setting.getValueInLanguage(ev, lang);
        // min is reused: first it holds the minimum vote count for $$min$$, then the minimum
        // return rate for $$minpercent$$. Both values are read again below as minValue and
        // minPercent.
        int min = minVotesSetting.getInteger(ev).intValue();
        legend = Stuff.replaceVariable(legend, "min", new StringBuilder().append(min).toString());
        legend2 = Stuff.replaceVariable(legend2, "min", new StringBuilder().append(min).toString());
        min = minReturnRateSetting.getInteger(ev).intValue();
        legend = Stuff.replaceVariable(legend, "minpercent", new StringBuilder().append(min).toString());
        legend2 = Stuff.replaceVariable(legend2, "minpercent", new StringBuilder().append(min).toString());
        int votes = 0;
        // Sums the answers of every pair, with the flag true. This runs before the public-only
        // filter, so the total in the legend also counts non-public courses.
        for (Iterator iterator2 = courses.iterator(); iterator2.hasNext();) {
            CourseLecturerPair p = (CourseLecturerPair) iterator2.next();
            votes += p.course.countAnswers(p.lecturer, true);
        }
        legend = Stuff.replaceVariable(legend, AddressFormatter.totalVotes, String.valueOf(votes));
        if (publicOnlySetting.getBoolean(ev)) {
		// Iterator.remove drops non-public pairs from the same list that the collector's
		// comparator decisions and the report then use.
		for(Iterator<CourseLecturerPair> iterator = courses.iterator(); iterator.hasNext(); ) {
			CourseLecturerPair clp = iterator.next();
			if (!clp.course.isPublic())
				iterator.remove();
		}
	  }
	  String header = headerSetting.getValueInLanguage(ev, lang);
        header = Stuff.replaceVariable(header, "evaluation", GeneralResultSettings.evalNameSetting.getStringValue(ev));
        header = AddressFormatter.replaceEndDate(ev, header);
        final int minValue = minVotesSetting.getInteger(ev).intValue();
        final int minPercent = minReturnRateSetting.getInteger(ev).intValue();
        final boolean excludeSelf = excludeSelfSetting.getBoolean(ev);
        // Example: best 1 and worst 6 give ascending true; best 10 and worst 1 give false.
        final boolean ascending = bestValueSetting.getInt(ev) < worstValueSetting.getInt(ev);
        final boolean totalAverage = totalRatingSetting.getBoolean(ev);
        // Throws if elements is empty; buildRows never passes an empty list.
        final ElementGroup firstIndicator = (ElementGroup) elements.get(0);
        // Stays true unless some course lacks the first indicator but has one of the later ones.
        // Example: with groups A and B and a course that has only B, ordering by A is turned off;
        // a course with neither A nor B leaves it on.
        boolean orderByFirstIndi = true;
        if (Messages.equalsCollated("Wert des ersten Indikators", orderSetting.getStringValue(ev))) {
            for (final Iterator it = courses.iterator(); it.hasNext();) {
                final CourseLecturerPair pair = (CourseLecturerPair) it.next();
                if (firstIndicator.nodeOf(pair.course) == null) {
                    // Once the flag is cleared, the next course that lacks the first indicator
                    // ends the scan, because nothing can set the flag back.
                    if (orderByFirstIndi) {
                        for (int i = 1; i < elements.size(); i++) {
                            final ElementGroup current = (ElementGroup) elements.get(i);
                            if (current.nodeOf(pair.course) != null) {
                                orderByFirstIndi = false;
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        final FilteredResultCollector coll;
        // Both collectors get the same thresholds, elements, excludeSelf flag, direction and
        // comparator; only the source of the comparison value differs.
        if (Messages.equalsCollated(comparisonSourceSetting.getStringValue(ev), "ganzer Evaluation")) {
            coll = new SortedResultCollector(minValue, minPercent, elements, EvalMode.EVAL, excludeSelf, ascending, createComparator(ev, totalAverage, orderByFirstIndi,
                    firstIndicator, lang));
        } else {
            coll = new AverageResultCollector(minValue, minPercent, elements, excludeSelf, ascending, createComparator(ev, totalAverage, orderByFirstIndi,
                    firstIndicator, lang));
        }
        // Column order: the first text column, the optional summary column, then a chart column
        // and an amount column per group, then the last text column. Example: three groups with
        // total rating on give 1 + 1 + 6 + 1 = 9 columns.
        final ArrayList cols = new ArrayList();
        cols.add(new ComparisonColumn(firstColTitleSetting.getValueInLanguage(ev, lang), firstColPatternSetting.getValueInLanguage(ev, lang)));
        final DecimalFormat df = createDecimalFormat(ev);
        if (totalAverage) {
            cols.add(new SummaryColumn(df, summaryColTitleSetting.getValueInLanguage(ev, lang)));
        }
        for (final Iterator it = elements.iterator(); it.hasNext();) {
            final ElementGroup member = (ElementGroup) it.next();
            cols.add(new ChartColumn(member, shape, elements.size()));
            cols.add(new AmountColumn(member, df, 2, lang));
        }
        cols.add(new KeyedTextColumn(lastColTitleSetting.getValueInLanguage(ev, lang), lastColPatternSetting.getValueInLanguage(ev, lang)));
        final boolean listLowVotes = listLowVotesSetting.getBoolean(ev);
        // The last argument is true when there are more than 15 groups, for example 16.
        return new ExamResultPdfReport(elements, coll, listLowVotes, header, title, legend, legend2, courses, totalAverage, cols, getTitle(), label, type, elements
            .size() > 15);
    }

    /**
     * Returns the sort comparator, or null. For 'Wert des ersten Indikators' it returns a
     * ResultOrderComparator when firstIndi is true; otherwise it returns null with total rating on
     * and a ValueComparator without it. For 'Gesamtwert' it returns null with total rating on,
     * otherwise a ValueComparator. For 'Erste Spalte' or any other value it returns a
     * ValueComparator on the first column text. A null result is passed to the collector as it is.
     */
    private static Comparator createComparator(final Evaluation ev, final boolean totalResult, final boolean firstIndi, final ElementGroup firstGroup, final Language lang) {
        if (Messages.equalsCollated("Wert des ersten Indikators", orderSetting.getStringValue(ev))) {
            if (firstIndi) {
                return new ResultOrderComparator(firstGroup);
            } else if (totalResult) {
                return null;
            }
        }
        if (totalResult && Messages.equalsCollated("Gesamtwert", orderSetting.getStringValue(ev))) {
            return null;
        } else {
            return new ValueComparator(ev, lang);
        }
    }

    /**
     * Builds a pattern of '#0' followed by a point and one zero per decimal: 2 gives '#0.00', and
     * 0 or a negative count gives '#0'. The symbols come from the default locale of Messages.
     */
    public static DecimalFormat createDecimalFormat(final Evaluation ev) {
        final StringBuilder buf = new StringBuilder("#0");
        for (int i = 0; i < decimalsSetting.getInteger(ev).intValue(); i++) {
            if (i == 0) {
                buf.append(".");
            }
            buf.append("0");
        }
        return new DecimalFormat(buf.toString(), DecimalFormatSymbols.getInstance(Messages.getDefaultLocale()));
    }

    /**
     * Maps each question catalog used by any course of the evaluation to a list of its indicators
     * with importance ReportType.QM. A catalog already in the map is not loaded again. A catalog
     * without such indicators gets no entry, so it is checked again for every further course that
     * uses it.
     */
    public static HashMap findRelevantIndicators(final Evaluation ev) {
        final HashMap res = new HashMap();
        for (final Iterator it = Course2.findAll(ev).iterator(); it.hasNext();) {
            final Course2 current = (Course2) it.next();
            final Vector cats = current.getAllQuestionCatalogs();
            for (final Iterator catIt = cats.iterator(); catIt.hasNext();) {
                final QuestionCatalog2 cat = (QuestionCatalog2) catIt.next();
                if (!res.containsKey(cat)) {
                    final ArrayList indis = new ArrayList();
                    for (final Iterator iIt = IndicatorItem.loadAll(cat).iterator(); iIt.hasNext();) {
                        final IndicatorItem indi = (IndicatorItem) iIt.next();
                        if (indi.getImportance() == ReportType.QM) {
                            indis.add(indi);
                        }
                    }
                    if (!indis.isEmpty()) {
                        res.put(cat, indis);
                    }
                }
            }
        }
        return res;
    }

    @Override
    public final Setting[] getSettings() {
        // Returns the array itself, which holds 22 settings; the alias fields name the same
        // objects and add none.
        return allSettings;
    }

    @Override
    public final String getLongTitle() {
        // The title depends only on whether the feature is enabled, not on any evaluation.
        if (Initializer.isFeatureEnabled(Feature.DEKANATSAUSWERTUNG)) {
            return "Dekanatsauswertung";
        } else {
            return "Indikatoren";
        }
    }

    /** The title of the report, as the report pages name it. */
    public final String getTitle() {
        return getLongTitle();
    }

    @Override
    public final String getShortTitle() {
        return getLongTitle();
    }

    // ************** statische Zugriffsfunktionen ********************
    public static EvaluationSettings getInstance() {
        // Returns the instance made when the class was initialised, or the one ensureLoaded made
        // if that was null.
        return instance;
    }

    public static int getWorstValue(final Evaluation ev) {
        return worstValueSetting.getInt(ev);
    }

    public static int getBestValue(final Evaluation ev) {
        return bestValueSetting.getInt(ev);
    }

    /**
     * The order of a ranking: best first, so the highest score first unless the scale runs
     * backwards (best value below worst value).
     */
    public static RankingMode getSortOrder(final Evaluation ev) {
        return getBestValue(ev) < getWorstValue(ev) ? RankingMode.LOWEST_FIRST : RankingMode.HIGHEST_FIRST;
    }

    public static boolean isGroupingEnabled(Evaluation ev) {
        // The same flag that buildRows uses when grouping elements.
        return groupSetting.getBoolean(ev);
    }

    /**
     * Creates the shared instance if the class was loaded without it, so the settings are
     * registered before they are read.
     */
    public static synchronized void ensureLoaded() {
        if (instance == null) {
            instance = new EvaluationSettings();
        }
    }

    /**
     * A scale whose best value lies below its worst value runs backwards, for example grades where
     * 1 is best.
     */
    public static boolean isScaleInvalid() {
        // Reads the scale ends of the evaluation held by AppContext, not of one passed in.
        final Evaluation ev = AppContext.getEvaluation();
        return getBestValue(ev) < getWorstValue(ev);
    }

    public final String getDisplayName() {
        // getDisplayName, getTitle and getShortTitle all return the long title.
        return getTitle();
    }
}
