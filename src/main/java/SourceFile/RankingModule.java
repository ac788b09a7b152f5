/*
 * Builds ranking reports, either one per course set of an evaluation or one for a chosen list of
 * course and lecturer pairs. Each pair is fed through a RankingBuilder configured from this
 * module's settings, and the sorted results are wrapped in a printable RankingSection. Settings
 * are read again for every section, and text settings are read in the requested language with
 * their $$…$$ variables filled in. RankingSection writes a header, a centred title, an intro, a
 * two-column table of entry and score, and a legend to PDF; DocX export throws. The single
 * instance comes from getInstance.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Ranking result: scores every course and lecturer of a course set with a RankingBuilder and
 * prints them as one table per set, best first. The single shared instance comes from
 * getInstance.
 */
public final class RankingModule extends AbstractSetSelector {

    /**
     * Used only for the debug line that reports how many entries of a set were ranked.
     */
    private static final Logger LOG = Logger.getLogger(RankingModule.class);

    /** Help on the variables of the ranking intro texts. */
    public static final String HELP_TEXT =
        "<li>$$minBew$$ Die Minimalzahl abgegebener Bögen, um berücksichtigt zu werden.</li>"
        + "<li>$$minBewPerc$$ Die minimale Rücklaufquote, um berücksichtigt zu werden.</li>"
        + "<li>$$" + AddressFormatter.totalVotes + "$$ " + Messages.getVariableHelp(AddressFormatter.totalVotes) + "</li>";

    /**
     * Given 5 as its default. Its value goes to RankingBuilder.configure as the first limit and
     * replaces $$minBew$$ in the intro and legend.
     */
    static final IntegerSetting MIN_VOTES = new IntegerSetting("rkMinVot", "Minimalzahl Bögen", 5,
        "<html><h2>Minimalzahl Bögen</h2><p>Nur Veranstaltungen mit der angegebenen Mindestzahl an Bewertungen "
            + "werden in das Ranking einbezogen.</html>");
    /**
     * Given 0 as its default, a response-rate limit in percent. It is passed to configure and
     * replaces $$minBewPerc$$.
     */
    static final IntegerSetting MIN_VOTES_PERCENT = new IntegerSetting("rkMinVotP", "Minimale Rücklaufquote in Prozent", 0,
        "<html><h2>Minimale Rücklaufquote in Prozent</h2><p>Nur Veranstaltungen mit mindestens der angegebenen "
            + "Rücklaufquote werden in das Ranking einbezogen.</html>");
    /**
     * Together with BEST_SCORE it sets the score range handed to configure: with the defaults 0
     * and 100, the worst answer counts 0 and the best counts 100.
     */
    static final IntegerSetting WORST_SCORE = new IntegerSetting("rkWorst", "Rankingwert der schlechtesten Antwort", 0,
        "<html><h2>Rankingwert der schlechtesten Antwort</h2><p>Die schlechteste Antwort einer Frage geht mit diesem Wert in das Ranking ein.</html>");
    static final IntegerSetting BEST_SCORE = new IntegerSetting("rkBest", "Rankingwert der besten Antwort", 100,
        "<html><h2>Rankingwert der besten Antwort</h2><p>Die beste Antwort einer Frage geht mit diesem Wert in das Ranking ein.</html>");
    /**
     * Only the two RankingMode values are offered. buildSection converts the stored value with
     * fromValue, which falls back to HIGHEST_FIRST for anything else.
     */
    static final EnumSetting ORDER = new EnumSetting("rkOrder", "Sortierung", RankingMode.HIGHEST_FIRST.value,
        new String[] {RankingMode.HIGHEST_FIRST.value, RankingMode.LOWEST_FIRST.value},
        new String[] {"Höchster Wert zuerst", "Niedrigster Wert zuerst"},
        "<html><h2>Sortierung</h2><p>Legt fest, ob das Ranking mit dem höchsten oder dem niedrigsten Wert beginnt.</html>");
    /**
     * buildSection replaces only $$evaluation$$ in this text.
     */
    private static final LocalizedTextSetting HEADER = new LocalizedTextSetting("rkHead", "Kopfzeile", "$$evaluation$$",
        UiFactory.buildDescriptionHtml("Dieser Text wird als Kopfzeile benutzt.", null,
            "<li>$$evaluation$$ wird ersetzt durch den Kurznamen der Evaluation.</li>"), null);
    /**
     * buildSection replaces $$evaluation$$, then $$group$$, then $$grouptype$$. For self-chosen
     * pairs the group is a fixed text and the group type is empty.
     */
    private static final LocalizedTextSetting TITLE = new LocalizedTextSetting("rkTit", "Überschrift", "Ranking $$group$$",
        UiFactory.buildDescriptionHtml("Dieser Text wird als Überschrift benutzt.", null,
            "<li>$$evaluation$$ wird ersetzt durch den Kurznamen der Evaluation</li>"
                + "<li>$$grouptype$$ durch die Art der Gruppierung, z.B. Veranstaltungstyp oder Kategorie</li>"
                + "<li>$$group$$ durch den Namen der Gruppe</li>"), null);
    /**
     * Both INTRO and LEGEND go through replaceLimits, so they can use the vote limits and the vote
     * total.
     */
    private static final LocalizedSetting INTRO = new LocalizedSetting("rkLeg", "Anschreiben", "",
        UiFactory.buildDescriptionHtml("Dieser Text wird überhalb der Tabelle angezeigt.", null, HELP_TEXT), null);
    private static final LocalizedSetting LEGEND = new LocalizedSetting("rkLeg2", "Legende", "",
        UiFactory.buildDescriptionHtml("Dieser Text wird unterhalb der Tabelle angezeigt.", null, HELP_TEXT), null);
    /**
     * By default an entry shows the course on one line and its lecturers on the next. The pattern
     * goes to both configure and RankingReport.
     */
    private static final LocalizedSetting ENTRY_PATTERN = new LocalizedSetting("rkEntry", "Muster für die Einträge",
        "$$veranstaltung$$\n$$dozenten$$",
        UiFactory.buildDescriptionHtml("Hier können Sie den Text der Einträge einstellen.", null, RankingResultLabel.helpText), null);
    private static final LocalizedTextSetting SCORE_TITLE = new LocalizedTextSetting("rkScoreT", "Überschrift der Wert-Spalte", "Rankingwert",
        null, null);

    /**
     * getSettings returns this full list; select returns only the six text settings.
     */
    private static final Setting[] SETTINGS = {MIN_VOTES, MIN_VOTES_PERCENT, WORST_SCORE, BEST_SCORE, ORDER, HEADER, TITLE, INTRO,
        LEGEND, ENTRY_PATTERN, SCORE_TITLE};

    /**
     * Created eagerly when the class loads; the private constructor prevents other instances.
     */
    private static final RankingModule INSTANCE = new RankingModule();

    private RankingModule() {
    }

    public static RankingModule getInstance() {
        return INSTANCE;
    }

    @Override
    public Setting[] getSettings() {
        return SETTINGS;
    }

    @Override
    public String getLongTitle() {
        return "Ranking";
    }

    @Override
    public String getShortTitle() {
        return getLongTitle();
    }

    /** The text settings, which exist once per language. */
    @Override
    public Set select(Evaluation evaluation) {
        // A new set is built on each call, so a caller may change it without affecting later
        // calls.
        Set texts = new HashSet();
        texts.add(HEADER);
        texts.add(TITLE);
        texts.add(INTRO);
        texts.add(LEGEND);
        texts.add(ENTRY_PATTERN);
        texts.add(SCORE_TITLE);
        return texts;
    }

    /**
     * One ranking table per course set of the grouping; sets without any ranked course are left
     * out. With anonymous the lecturer names are hidden.
     */
    public Vector buildRankingDocuments(Evaluation evaluation, EvalMode mode, boolean anonymous, Language language)
            throws LoggingException {
        Vector documents = new Vector();
        // For each course set, its detail items are turned into course and lecturer pairs before
        // scoring.
        for (Iterator it = CourseList.resolve(evaluation, mode).iterator(); it.hasNext(); ) {
            CourseList set = (CourseList) it.next();
            List pairs = Course2.toLecturerPairs(set.getDetailItems());
            // set.value becomes the $$group$$ variable and the section's short name, while
            // set.label becomes $$grouptype$$.
            RankingSection section = buildSection(evaluation, pairs, set.value, set.label, anonymous, language);
            // A section with no rows means no pair passed the builder's limits. Such sets are
            // dropped so that no empty tables are printed.
            if (!section.rows.isEmpty()) {
                documents.add(section);
            }
        }
        return documents;
    }

    /** One ranking table over the chosen course and lecturer pairs. */
    public Vector buildSelfChosenDocuments(List<CourseLecturerPair> pairs, boolean anonymous, Language language) {
        // Always exactly one section, even if nothing is ranked, unlike buildRankingDocuments.
        Vector documents = new Vector(1);
        // Settings come from the evaluation currently held by AppContext. The group type is empty,
        // so $$grouptype$$ becomes empty text.
        documents.add(buildSection(AppContext.getCurrentEvaluation(), pairs, "selbstgewählte Veranstaltungen", "", anonymous,
            language));
        return documents;
    }

    private RankingSection buildSection(Evaluation evaluation, List pairs, String group, String groupType, boolean anonymous,
            Language language) {
        // The evaluation's name setting fills $$evaluation$$ in both the title and the header.
        String evalName = GeneralResultSettings.evalNameSetting.getStringValue(evaluation);
        String title = Stuff.replaceVariable(TITLE.getValueInLanguage(evaluation, language), "evaluation", evalName);
        title = Stuff.replaceVariable(title, "group", group);
        title = Stuff.replaceVariable(title, "grouptype", groupType);
        String header = Stuff.replaceVariable(HEADER.getValueInLanguage(evaluation, language), "evaluation", evalName);
        String pattern = ENTRY_PATTERN.getValueInLanguage(evaluation, language);

        RankingBuilder builder = new RankingBuilder();
        // Limits, score range, order, anonymity and entry pattern are read for each section, so
        // setting changes apply on the next build.
        builder.configure(MIN_VOTES.getInteger(evaluation).intValue(), MIN_VOTES_PERCENT.getInteger(evaluation).intValue(),
            WORST_SCORE.getInteger(evaluation).intValue(), BEST_SCORE.getInteger(evaluation).intValue(),
            RankingMode.fromValue(ORDER.getStringValue(evaluation)), anonymous, pattern);
        // Only entryCount is read back from the report. Its legend and last-column pattern are
        // empty here, and the legend actually printed comes from LEGEND.
        RankingReport report = new RankingReport(builder, title, header, "", pairs, pattern, "");
        // Sums answers over every pair, including pairs the builder later leaves out. The sum
        // fills the total-votes variable in intro and legend.
        int votes = 0;
        for (Iterator it = pairs.iterator(); it.hasNext(); ) {
            CourseLecturerPair pair = (CourseLecturerPair) it.next();
            votes += pair.course.countAnswers(pair.lecturer, true);
            // The order matters: setContext selects the pair, addEntry lets the builder visit that
            // course's questionnaire rows, and finish is called before the builder is reused for
            // the next pair.
            builder.setContext(pair.course, pair.lecturer);
            report.addEntry(builder);
            builder.finish();
        }
        // Copying into a new ArrayList gives the section its own list, separate from the builder's
        // collection.
        List rows = new ArrayList(builder.getSortedResults());
        // The check skips building the message when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("ranking " + group + ": " + rows.size() + " of " + report.entryCount + " entries ranked");
        }

        String intro = replaceLimits(INTRO.getValueInLanguage(evaluation, language), evaluation, votes);
        String legend = replaceLimits(LEGEND.getValueInLanguage(evaluation, language), evaluation, votes);
        return new RankingSection(rows, header, title, intro, legend, SCORE_TITLE.getValueInLanguage(evaluation, language), group);
    }

    /**
     * Example: with MIN_VOTES 5, MIN_VOTES_PERCENT 0 and 120 votes, $$minBew$$ becomes "5",
     * $$minBewPerc$$ becomes "0" and the total-votes variable becomes "120".
     */
    private static String replaceLimits(String text, Evaluation evaluation, int votes) {
        String result = Stuff.replaceVariable(text, "minBew", String.valueOf(MIN_VOTES.getInteger(evaluation)));
        result = Stuff.replaceVariable(result, "minBewPerc", String.valueOf(MIN_VOTES_PERCENT.getInteger(evaluation)));
        return Stuff.replaceVariable(result, AddressFormatter.totalVotes, String.valueOf(votes));
    }

    /** The ranked entries of one course set, numbered in ranking order. */
    static final class RankingSection extends AbstractPrintableSection {
        /**
         * Package-visible so that buildRankingDocuments can test whether any entry was ranked.
         */
        final List rows;
        private final String header;
        private final String title;
        private final String intro;
        private final String legend;
        private final String scoreTitle;
        private final String name;

        RankingSection(List rows, String header, String title, String intro, String legend, String scoreTitle, String name) {
            // An empty collector array, together with the empty addScores, means this section
            // contributes no scores.
            super(new ScoreCollector[0]);
            this.rows = rows;
            this.header = header;
            this.title = title;
            this.intro = intro;
            this.legend = legend;
            this.scoreTitle = scoreTitle;
            this.name = name;
        }

        @Override
        public void addScores(ScoreCollector score) {
        }

        @Override
        public void renderPdfSection(Document document, PdfWriter writer, PdfContentByte canvas, Language language)
                throws ReportException {
            try {
                // Output order is header (small font), title (large, centred, 10 pt after), intro,
                // table, then legend.
                PdfFormatter.addTextToDocument(document, header, PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
                Paragraph heading = new Paragraph();
                PdfFormatter.addTextLine(title, PdfFormatter.largeFont(), heading);
                heading.setAlignment(Paragraph.ALIGN_CENTER);
                heading.setSpacingAfter(10.0f);
                document.add(heading);
                PdfFormatter.addTextToDocument(document, intro, PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);

                // Two columns: entry text under a fixed label, and the score under the SCORE_TITLE
                // setting.
                List columns = new ArrayList();
                columns.add(new StringColumn("Veranstaltung"));
                columns.add(new ScoreColumn(scoreTitle));
                TableBuilder table = new TableBuilder(columns, document, canvas);
                table.buildHeader(true, 4, 4, true);
                // Rows are already sorted by the builder, so the index counts ranking positions 1,
                // 2, 3 and so on.
                int index = 1;
                for (Iterator it = rows.iterator(); it.hasNext(); ) {
                    table.addDataRow(it.next(), index++, 4, 4, true);
                }
                table.addTableToDocument();
                PdfFormatter.addTextToDocument(document, legend, PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
            } catch (DocumentException | RuntimeException e) {
                throw new ReportException("Ranking " + name + " could not be written", e);
            }
        }

        @Override
        public void renderDocxSection(WordprocessingMLPackage wordMLPackage, Language language) {
            // DocX export of a ranking section always throws.
            throw new UnsupportedOperationException("DocX not supported for " + getClass().getName());
        }

        @Override
        public Collection collectItems() {
            // Returns the section's own row list, not a copy.
            return rows;
        }

        @Override
        public String getLongName() {
            // The long name is the title after variable replacement; the short name and short
            // title are the group name.
            return title;
        }

        @Override
        public String getShortName() {
            return name;
        }

        @Override
        public String getShortTitle() {
            return name;
        }
    }

    /** The score of a ranked entry, right aligned. */
    static final class ScoreColumn extends Column {
        private final String title;

        ScoreColumn(String title) {
            this.title = title;
        }

        @Override
        float getWidth() {
            return 1f;
        }

        @Override
        PdfPCell buildHeaderCell(float cellWidth, float totalWidth) {
            return null;
        }

        @Override
        String getLabel() {
            return title;
        }

        @Override
        boolean isRightAligned() {
            return true;
        }

        @Override
        String getText(Object value, int index, DecimalFormat format) {
            // Ignores the row index and delegates to formatValue, so data cells show only the
            // score.
            return formatValue(value, format);
        }

        @Override
        String formatValue(Object value, DecimalFormat format) {
            // Values that are not RankingResultLabels, null included, give an empty string.
            // formatScore receives null here rather than the format passed in.
            return value instanceof RankingResultLabel ? ((RankingResultLabel) value).formatScore(null) : "";
        }

        @Override
        PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode) {
            return null;
        }

        @Override
        PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height, boolean filterMode) {
            return null;
        }
    }
}
