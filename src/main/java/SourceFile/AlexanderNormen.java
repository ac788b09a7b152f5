/*
 * Builds the Alexandernormen PDF reports for an evaluation: one report per resolved course list,
 * followed by a help PDF section. buildReports resolves the course lists for the chosen mode,
 * groups the filtered elements for each list and passes them to buildReport. buildReport fills the
 * header, title and intro texts from the evaluation's settings. It then lays out a course column,
 * one amount column per element group and a votes column, with scores supplied by a ScoreBuilder.
 * The class is a singleton reached through getInstance, and groupIndicators separately maps
 * question catalogs to their mean-of-means indicators.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AlexanderNormen
        extends AbstractSetSelector {
    private static final Logger log = Logger.getLogger(AlexanderNormen.class);
    private static final DecimalFormat FMT_INT = new DecimalFormat("0");
    private static final DecimalFormat FMT_ONE = new DecimalFormat("0.0");
    private static final DecimalFormat FMT_TWO = new DecimalFormat("0.00");
    /**
     * Header template; $$evaluation$$ is the only variable that buildReport replaces in it.
     */
    private static final DefaultLocalizedSetting HEAD_TEXT = new DefaultLocalizedSetting("oeHead", "Kopfzeile", new ResourceText("alexandernorm.de.header", "evaluation"), UiFactory.buildDescriptionHtml("Dieser Text wird als Kopfzeile benutzt.", null, "<li>$$evaluation$$ wird ersetztdurch den Kurznamen der Evaluation, änderbar in den Auswertungseinstellungen in der Sicht \"Allgemein\""), null);
    /**
     * Title template; buildReport replaces $$evaluation$$, $$group$$ and $$grouptype$$ in it.
     */
    private static final DefaultLocalizedSetting TITLE_TEXT = new DefaultLocalizedSetting("oeTit", "Überschrift", new ResourceText("alexandernorm.de.title", "grouptype", "group"), UiFactory.buildDescriptionHtml("Dieser Text wird als Überschrift benutzt.", null, "<li>$$evaluation$$ wird ersetztdurch den Kurznamen der Evaluation, änderbar in den Auswertungseinstellungen in der Sicht \"Allgemein\"</li><li>$$grouptype$$ durch die Art der Gruppierung, z.B. Veranstaltungstyp oder Kategorie</li><li>$$group$$ durch den Namen der Gruppe, also z.B. den Namen der Kategorie oder des Veranstaltungstyps."), null);
    /**
     * Intro shown above the table; its totalVotes variable becomes the summed answer count of all
     * course-lecturer pairs in the report.
     */
    private static final StringSetting LEGEND_INTRO = new StringSetting("oeLeg", "Anschreiben", new ResourceText("alexandernorm.de.intro"), UiFactory.buildDescriptionHtml("Dieser Text wird überhalb der Tabelle angezeigt.", null, "<li>$$" + AddressFormatter.totalVotes + "$$ " + Messages.getVariableHelp(AddressFormatter.totalVotes) + "</li>"), null);
    private static final StringSetting LEGEND_TEXT = new StringSetting("oeLeg2", "Legende", "", UiFactory.buildDescriptionHtml("Dieser Text wird unterhalbe der Tabelle angezeigt.", null, null));
    /**
     * Defaults to 0; buildReport maps 0 to whole numbers, 1 to one decimal and every other value,
     * such as 3 or -1, to two decimals.
     */
    private static final IntegerSetting DECIMALS_OPTION = new IntegerSetting("oeDecims", "Anzahl Dezimalstellen", 0, UiFactory.buildDescriptionHtml("Die Anzahl der Dezimalstellen, die für einen Indikator angezeigt werden.", null, null));
    /**
     * getSettings returns this array directly, so every caller receives the same shared array
     * rather than a copy.
     */
    private static Setting[] OPTIONS = {HEAD_TEXT, TITLE_TEXT, LEGEND_INTRO, LEGEND_TEXT, DECIMALS_OPTION};

    /**
     * Single shared instance; the private constructor leaves getInstance as the only way to obtain
     * one.
     */
    private static final AlexanderNormen INSTANCE = new AlexanderNormen();

    private AlexanderNormen() {
    }

    @Override
    public final Setting[] getSettings() {
        return OPTIONS;
    }

    @Override
    public final String getLongTitle() {
        return "Alexandernormen";
    }

    /**
     * Always returns a new empty set; the reports come from buildReports instead.
     */
    @Override
    public final Set select(Evaluation eval) {
        return new HashSet();
    }

    /**
     * Returns an empty vector, without the help section, when resolving the course lists fails.
     * Otherwise it returns one report per course list in resolution order, followed by the help
     * PDF.
     */
    public final Vector buildReports(Evaluation eval, List filteredEs, EvalMode which, Language language) {
        List es = null;
        Vector ret = new Vector();
        try {
            es = CourseList.resolve(eval, which);
        } catch (LoggingException le) {
            return ret;
        }

        for (Object element : es) {
            CourseList set = (CourseList) element;

            List filteredLs = set.getDetailItems();
            // Element groups are rebuilt for each list from the same filteredEs and that list's
            // detail items, so each report covers only its own courses.
            List compileElements = ElementGroup.buildGroups(false, filteredEs, filteredLs, eval);
            List filteredCes = Course2.toList((Collection) filteredLs);
            // The list's value and label fill buildReport's groupName and groupType parameters, in
            // that order.
            ret.add(buildReport(eval, compileElements, filteredCes, set.value, set.label, language));
        }

        ret.add(new ImportedPdfTemplateSection("Alexander-Normen-Hilfe.pdf"));

        return ret;
    }

    /**
     * filteredEs must hold ElementGroup items and filteredCes must hold CourseLecturerPair items;
     * any other element type fails with a ClassCastException in the loops below.
     */
    public ExamResultPdfReport buildReport(Evaluation eval, List filteredEs, List filteredCes, String groupName, String groupType, Language language) {
        String title = TITLE_TEXT.getValue2(eval);
        title = Stuff.replaceVariable(title, "evaluation", GeneralResultSettings.evalNameSetting.getValue2(eval));
        title = Stuff.replaceVariable(title, "group", groupName);
        title = Stuff.replaceVariable(title, "grouptype", groupType);

        String legendIntro = LEGEND_INTRO.getValue2(eval);
        String legendText = LEGEND_TEXT.getValue2(eval);

        // Header ausfuellen
        String oeHead = HEAD_TEXT.getValue2(eval);
        oeHead = Stuff.replaceVariable(oeHead, "evaluation", GeneralResultSettings.evalNameSetting.getValue2(eval));

        // Intro nach Anzahl der Bewertungen ausfuellen
        int totalVotes = 0;
        ElementGroup em;
        for (Object filteredCe : filteredCes) {
            CourseLecturerPair cep = (CourseLecturerPair) filteredCe;

            // Each pair adds its answer count for its lecturer; for example, pairs with 40 and 25
            // answers put 65 into the intro.
            totalVotes += cep.course.countAnswers(cep.lecturer, true);
        }
        legendIntro = Stuff.replaceVariable(legendIntro, AddressFormatter.totalVotes, String.valueOf(totalVotes));

        ScoreBuilder res = new ScoreBuilder(filteredEs, false);

        int decimals = DECIMALS_OPTION.getInteger(eval);
        DecimalFormat fmt;
        if (decimals == 0) {
            fmt = FMT_INT;
        } else if (decimals == 1) {
            fmt = FMT_ONE;
        } else {
            fmt = FMT_TWO;
        }

        ArrayList columns = new ArrayList();

        // The first column is fixed and shows the course name and display name variables on two
        // lines.
        columns.add(new ComparisonColumn(32, false,
                "Veranstaltung",
                "$$" + Messages.getVariableDisplayName("veranstaltung") + "$$\n$$" + Messages.getVariableDisplayName("displayname") + "$$"));

        // One amount column per element group, in filteredEs order, all sharing the chosen number
        // format.
        for (Object filteredE : filteredEs) {
            em = (ElementGroup) filteredE;

            columns.add(new AmountColumn(em, fmt, 1, 32, language));
        }

        columns.add(new KeyedTextColumn(32, "Bewertungen", "$$votes$$"));

        // The last argument is true only when there are more than 15 element groups: 16 groups
        // pass true and 15 pass false.
        return new ExamResultPdfReport(filteredEs, res, false, oeHead, title, legendIntro, legendText, filteredCes, false, columns, "Alexandernormen", groupName, groupType, filteredEs.size() > 15);
    }

    public static AlexanderNormen getInstance() {
        return INSTANCE;
    }

    /**
     * Walks every course's question catalogs and maps each catalog to its indicators whose type
     * equals the mean-of-means indicator. Catalogs without such an indicator get no entry, so they
     * are examined again each time another course lists them. Catalogs already mapped are skipped
     * after their first hit.
     */
    public static HashMap groupIndicators(Evaluation eval) {
        HashMap ret = new HashMap();
        List fces = Course2.findAll(eval);
        for (Object fce : fces) {
            Course2 fce_i = (Course2) fce;
            Vector fc_vcat = fce_i.getAllQuestionCatalogs();
            for (Object aFc_vcat : fc_vcat) {
                QuestionCatalog2 qc = (QuestionCatalog2) aFc_vcat;
                if (ret.containsKey(qc)) {
                    continue;
                }

                ArrayList within = new ArrayList();
                Vector indicators = IndicatorItem.findByCatalog(qc);
                for (Object indicator : indicators) {
                    IndicatorItem ind = (IndicatorItem) indicator;
                    if (ind.getType().equals(MeanOfMeansIndicator.getInstance())) {
                        within.add(ind);
                    }
                }
                if (!within.isEmpty()) {
                    ret.put(qc, within);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the same text as the long title.
     */
    @Override
    public final String getShortTitle() {
        return getLongTitle();
    }
}
