/*
 * Defines the settings and the renderer setup for one kind of PDF document. Each evaluation
 * chooses one of four visualizations: a profile line, an indicator profile, or circle or bar
 * histograms per question. A static initializer creates every setting with its key, label, default
 * and help text, gathers them in ALL_SETTINGS and then builds the single INSTANCE that getInstance
 * returns. createElements reads those settings for one evaluation and language, pushes the values
 * into renderer objects owned by the instance and returns one of three prebuilt renderer arrays.
 * getSupportedLanguages reports which settings matter for the chosen visualization, and the title
 * methods read and write the file-name pattern of the current evaluation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The package-private constructor and the static block keep this to one shared object, and every
 * createElements call reconfigures the same renderer fields.
 */
public class NoticeSettings extends PdfRenderer {
    /**
     * Each of the six renderers is created once per instance and shared by the three arrays below.
     * titleRenderer and commentRenderer sit in every array, and all of them keep whatever state
     * the last createElements call gave them.
     */
    private QuestionGridSection profileRenderer = new QuestionGridSection();
    private PosterEvaluationReport indicatorRenderer = new PosterEvaluationReport();
    private SwitchableTextSection titleRenderer = new SwitchableTextSection();
    private ChoiceQuestionRenderer histogramRenderer = new ChoiceQuestionRenderer();
    private ResultTableLayout commentRenderer = new ResultTableLayout();
    private FreetextAnswerLayout detailRenderer = new FreetextAnswerLayout();
    /**
     * Filled in the constructor. createElements returns profileRenderers for "Profillinie",
     * indicatorRenderers for "Indikatorprofil" and histogramRenderers for any other visualization
     * value. Each array starts with the title renderer and ends with the comment renderer.
     */
    private AbstractReportBase[] profileRenderers;
    private AbstractReportBase[] indicatorRenderers;
    private AbstractReportBase[] histogramRenderers;
    /**
     * These are the allowed values of VISUALIZATION, and createElements and getSupportedLanguages
     * compare against the same literals. Renaming "Profillinie" or "Indikatorprofil" here without
     * changing those comparisons would send that value down the histogram path.
     */
    private static final String[] renderTypes = {"Profillinie", "Indikatorprofil", "Kreise", "Balken"};

    private static final LocalizedTextSetting HEADER_TEXT;
    private static final LocalizedTextSetting TITLE_TEXT;
    private static final LocalizedSetting LETTER_TEXT;
    private static IntegerSetting QR_CODE_SIZE;
    private static final EnumSetting FORK_STDDEV;
    private static final EnumSetting PRIMARY_PROFILE_STYLE;
    private static final EnumSetting SECONDARY_PROFILE_STYLE;
    private static final YesNoSetting SHOW_VALUE_TABLE;
    private static final EnumSetting SHOW_VALUE_LABELS;
    private static final YesNoSetting SHOW_EXPLANATIONS;
    private static final YesNoSetting SHOW_CATALOG_HEADINGS;
    private static final YesNoSetting SHOW_SUBHEADINGS;
    private static final YesNoSetting INCLUDE_FREETEXT_ANSWERS;
    private static final YesNoSetting COMMENT_HEADINGS;
    private static final YesNoSetting PRINT_VIZ_EXPLANATION;
    private static LocalizedSetting VIZ_EXPLANATION;
    private static final YesNoSetting SHOW_OTHER_ANSWERS;
    private static final YesNoSetting DETAIL_FILL_COLOR;
    /**
     * SHOW_N and SHOW_NZ go to GeneralResultSettings together with the evaluation, both when
     * collecting explanation settings and when building the bar or circle legend text.
     */
    private static YesNoSetting SHOW_N;
    private static YesNoSetting SHOW_NZ;
    private static final EnumSetting VISUALIZATION;
    private static final YesNoSetting PRIMARY_COLOR;
    private static final YesNoSetting SECONDARY_COLOR;
    public static final LocalizedTextSetting INDICATOR_HEADER;
    public static final LocalizedTextSetting VALUE_HEADER;
    public static final LocalizedTextSetting STDDEV_HEADER;
    private static final EnumSetting INDICATOR_DEVIATION;
    public static final LocalizedTextSetting BETTER_ARROW_TEXT;
    private static final YesNoSetting SUPPLEMENT_TEXT;
    private static final DefaultLocalizedSetting FILE_NAME_PATTERN;
    private static final PositiveIntSetting HEADER_FONT_SIZE;
    private static final PositiveIntSetting TITLE_FONT_SIZE;
    private static final PositiveIntSetting HEADING_FONT_SIZE;
    private static final PositiveIntSetting SUBHEADING_FONT_SIZE;
    private static final PositiveIntSetting BASE_FONT_SIZE;
    private static final YesNoSetting LINE_SPACING;
    /**
     * getSettings returns this array in this order. It holds all 36 setting fields, with
     * VISUALIZATION placed before DETAIL_FILL_COLOR, unlike their declaration order.
     */
    private static Setting[] ALL_SETTINGS;
    /**
     * Assigned as the last step of the static block, so the object exists only once every setting
     * it reads has been created.
     */
    private static NoticeSettings INSTANCE;


    /**
     * Class initialization finishes before a static method can be called from outside, so callers
     * receive the object built at the end of the static block rather than null.
     */
    public static NoticeSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Field initializers run before this body, so the arrays wrap the renderer objects already
     * created in the field declarations.
     */
    NoticeSettings() {
        super();
        profileRenderers = new AbstractReportBase[]{titleRenderer, profileRenderer,
                commentRenderer};
        indicatorRenderers = new AbstractReportBase[]{titleRenderer,
                indicatorRenderer, commentRenderer};
        histogramRenderers = new AbstractReportBase[]{titleRenderer,
                histogramRenderer, detailRenderer, commentRenderer};
    }

    /**
     * Ties this document type to the DOZENT role in every case.
     */
    @Override
    public final InstructorRole getOptions() {
        return InstructorRole.DOZENT;
    }

    /**
     * Collects Setting objects, not languages, into a raw HashSet for the evaluation's
     * visualization. Circle and bar histograms add the too-many-answers notice plus whatever
     * legend and explanation settings GeneralResultSettings contributes; both profile types skip
     * these. The letter, header, title and free-text heading are always added, and the
     * other-answers heading only when SHOW_OTHER_ANSWERS is on.
     */
    @Override
    public final Set getSupportedLanguages(Evaluation evaluation) {
        Set settings = new HashSet<>();
        // This is the same histogram-versus-profile test that createElements uses, so the settings
        // reported here match the renderers it returns.
        if (!VISUALIZATION.getValue2(evaluation).equals("Profillinie") && !VISUALIZATION.getValue2(evaluation).equals("Indikatorprofil")) {
            settings.add(GeneralResultSettings.tooManyAnswersNotice);
            GeneralResultSettings.collectLegendSettings(settings);
            GeneralResultSettings.collectExplanationSettings(VISUALIZATION, evaluation, settings, SHOW_N, SHOW_NZ);
        }

        settings.add(LETTER_TEXT);
        settings.add(HEADER_TEXT);
        settings.add(TITLE_TEXT);
        settings.add(GeneralResultSettings.freeTextHeading);
        if (SHOW_OTHER_ANSWERS.getBoolean(evaluation)) {
            settings.add(GeneralResultSettings.otherAnswersHeading);
        }

        return settings;
    }

    /**
     * Configures the shared renderers for one evaluation and language and returns one of the
     * prebuilt arrays itself, not a copy. A later call with another evaluation therefore changes
     * the objects that an earlier returned array still refers to.
     */
    @Override
    public final AbstractReportBase[] createElements(Evaluation evaluation, @NotNull Language language) {
        // evalMode becomes the histogram's fork mode, or the data source for the profile or scale
        // setting of the indicator renderer.
        EvalMode evalMode = GeneralResultSettings.getCompScopeValue(evaluation);
        boolean showExplanations = SHOW_EXPLANATIONS.getBoolean(evaluation);
        // Stays null for both profile types. At the end it is handed to the title and comment
        // renderers, so only histogram documents link them to a choice renderer.
        ChoiceQuestionRenderer choiceRenderer = null;
        String visualization = VISUALIZATION.getValue2(evaluation);
        TypedProperties props = new TypedProperties();
        AbstractReportBase[] renderers;
        if (!visualization.equals("Profillinie") && !visualization.equals("Indikatorprofil")) {
            renderers = histogramRenderers;
            histogramRenderer.setOptions(false, true, false);
            // histogramProps is only another name for props, so every put below lands in the
            // object that setRenderer receives.
            TypedProperties histogramProps = props;
            Language settingsLanguage = language;
            Evaluation settingsEvaluation = evaluation;
            if (GeneralResultSettings.autoScaleSetting.getBoolean(settingsEvaluation)) {
                histogramProps.putBoolean(RenderConfigKey.AUTOSCALE, true);
            }

            // Histograms always draw both forks. Only DRAW_FORK_STDDEV depends on FORK_STDDEV: it
            // is true for "Wert" or "Vergleichswert" and false for "Keine".
            histogramProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
            histogramProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
            histogramProps.putBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER, true);
            String forkSetting = FORK_STDDEV.getValue2(settingsEvaluation);
            histogramProps.putBoolean(RenderConfigKey.DRAW_FORK_STDDEV, !forkSetting.equals("Keine"));
            histogramProps.put(RenderConfigKey.PRIMARY_FORK_COLOR, PRIMARY_COLOR.getColor(settingsEvaluation));
            histogramProps.put(RenderConfigKey.SECONDARY_FORK_COLOR, SECONDARY_COLOR.getColor(settingsEvaluation));
            histogramProps.put(RenderConfigKey.DETAIL_FILL_COLOR, DETAIL_FILL_COLOR.getColor(settingsEvaluation));
            // The notice is resolved in the requested language here and stored as plain text under
            // its key.
            histogramProps.put(RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE, GeneralResultSettings.tooManyAnswersNotice.getValueInLanguage(settingsEvaluation, settingsLanguage));
            GeneralResultSettings.applyLegendSettings(histogramProps, settingsEvaluation, settingsLanguage);
            // Runs after all histogram keys are in props. It receives the visualization name, such
            // as "Kreise" or "Balken", together with the finished properties.
            histogramRenderer.setRenderer(visualization, props);
            // When printing is on, the comment gets the localized VIZ_EXPLANATION text and a
            // legend built for bars or circles. Any other histogram value leaves the legend as the
            // empty string. When printing is off, both parts are reset to empty strings, so text
            // from an earlier call on this shared renderer does not remain.
            if (PRINT_VIZ_EXPLANATION.getBoolean(evaluation)) {
                String legend = "";
                if (visualization.equals("Balken")) {
                    legend = GeneralResultSettings.getBarsExplanation(evaluation, language, SHOW_N, SHOW_NZ);
                } else if (visualization.equals("Kreise")) {
                    legend = GeneralResultSettings.getBlubberExplanation(evaluation, language, SHOW_N, SHOW_NZ);
                }

                histogramRenderer.setComment(VIZ_EXPLANATION.getValueInLanguage(evaluation, language), legend);
            } else {
                histogramRenderer.setComment("", "");
            }

            // All the aliases point at histogramRenderer. The three assignments set its fork mode,
            // whether question explanations show, and its order, which comes from the legend
            // position.
            ChoiceQuestionRenderer target = histogramRenderer;
            EvalMode mode = evalMode;
            target.forkMode = mode;
            target = histogramRenderer;
            boolean explanations = showExplanations;
            target.questionEnabled = explanations;
            target = histogramRenderer;
            int legendPosition = GeneralResultSettings.getLegendPosition(evaluation);
            target.order = legendPosition;
            // This is the only place choiceRenderer becomes non-null.
            choiceRenderer = histogramRenderer;
        } else {
            // Shared by "Profillinie" and "Indikatorprofil". The mean and comparison styles are
            // converted from their description strings, for example "Balken", through
            // ChartType.fromDescription.
            TypedProperties profileProps = props;
            Evaluation settingsEvaluation = evaluation;
            profileProps.put(RenderConfigKey.PROFILE_PRIMARY_STYLE, ChartType.fromDescription(PRIMARY_PROFILE_STYLE.getValue2(settingsEvaluation)));
            profileProps.put(RenderConfigKey.PROFILE_SECONDARY_STYLE, ChartType.fromDescription(SECONDARY_PROFILE_STYLE.getValue2(settingsEvaluation)));
            String choice;
            // The value maps to two fork flags. "Keine" turns both off, "Wert" draws only the
            // primary fork and "Vergleichswert" only the secondary one. A value outside these
            // three puts neither key.
            if ((choice = FORK_STDDEV.getValue2(settingsEvaluation)).equals("Keine")) {
                profileProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
                profileProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
            } else if (choice.equals("Wert")) {
                profileProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
                profileProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
            } else if (choice.equals("Vergleichswert")) {
                profileProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
                profileProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
            }

            // "Keine" hides both value labels, "Wert" shows the primary only and "Vergleichswert"
            // the secondary only. "Beide", like any other value, reaches the else branch and shows
            // both.
            if ((choice = SHOW_VALUE_LABELS.getValue2(settingsEvaluation)).equals("Keine")) {
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
            } else if (choice.equals("Wert")) {
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
            } else if (choice.equals("Vergleichswert")) {
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            } else {
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            }

            profileProps.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, PRIMARY_COLOR.getColor(settingsEvaluation));
            profileProps.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR, SECONDARY_COLOR.getColor(settingsEvaluation));
            // A decimal format is created from the evaluation's settings on every call and stored
            // under NUMBER_FORMATTER.
            profileProps.put(RenderConfigKey.NUMBER_FORMATTER, EvaluationSettings.createDecimalFormat(settingsEvaluation));
            if (visualization.equals("Profillinie")) {
                renderers = profileRenderers;
                profileRenderer.setSettings(props);
                QuestionGridSection grid = profileRenderer;
                boolean showTable = SHOW_VALUE_TABLE.getBoolean(evaluation);
                // showPercent on the grid follows SHOW_VALUE_TABLE.
                grid.showPercent = showTable;
                // The profile grid gets evalMode as its first data-source argument and null as the
                // second.
                profileRenderer.setDataSources(evalMode, null);
                boolean catalogHeadings = SHOW_CATALOG_HEADINGS.getBoolean(evaluation);
                boolean subheadings = SHOW_SUBHEADINGS.getBoolean(evaluation);
                // The arguments are ordered as catalog headings, subheadings, then question
                // explanations.
                profileRenderer.setFlags(catalogHeadings, subheadings, showExplanations);
            } else {
                renderers = indicatorRenderers;
                // "Nur Pfeil" draws only the arrow and "Nur Farbfeld" only the colour field.
                // "Pfeil und Farbfeld", like any unmatched value, draws both.
                if (INDICATOR_DEVIATION.getValue2(evaluation).equals("Nur Pfeil")) {
                    props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, true);
                    props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, false);
                } else if (INDICATOR_DEVIATION.getValue2(evaluation).equals("Nur Farbfeld")) {
                    props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, false);
                    props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, true);
                } else {
                    props.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, true);
                    props.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, true);
                }

                // The indicator renderer receives the same props, which already hold the profile
                // style, line colour and formatter keys set above, plus the two INDI flags.
                indicatorRenderer.setSettings(props);
                indicatorRenderer.setScaleSettings(evalMode);
                // Compact mode follows whether grouping is enabled for the evaluation.
                indicatorRenderer.setCompact(EvaluationSettings.isGroupingEnabled(evaluation));
            }
        }

        // From here on the code runs for every visualization. The QR size is unboxed with
        // intValue, and the third argument is always the empty string.
        titleRenderer.setParameters(LETTER_TEXT.getValueInLanguage(evaluation, language), QR_CODE_SIZE.getInteger(evaluation).intValue(), "", choiceRenderer);
        String headerText = HEADER_TEXT.getValueInLanguage(evaluation, language);
        // The header is switched on only when its localized text is not empty as judged by
        // Stuff.isEmpty(headerText, true). The text itself is passed in either case.
        titleRenderer.configure(!Stuff.isEmpty(headerText, true), headerText);
        SwitchableTextSection title = titleRenderer;
        String titleText = TITLE_TEXT.getValueInLanguage(evaluation, language);
        title.text = titleText;
        title = titleRenderer;
        boolean supplementText = SUPPLEMENT_TEXT.getBoolean(evaluation);
        // languageEnabled on the title renderer follows SUPPLEMENT_TEXT.
        title.languageEnabled = supplementText;
        boolean commentHeadings = COMMENT_HEADINGS.getBoolean(evaluation);
        // One commentHeadings value drives both the comment renderer and the detail renderer
        // below. Four of the text arguments are empty strings.
        commentRenderer.setParameters(commentHeadings, GeneralResultSettings.freeTextHeading.getValueInLanguage(evaluation, language), "", "", "", "", choiceRenderer);
        commentRenderer.setFlags(INCLUDE_FREETEXT_ANSWERS.getBoolean(evaluation), true);
        commentRenderer.setOptions(false, true, false);
        FreetextAnswerLayout detail = detailRenderer;
        boolean otherAnswers = SHOW_OTHER_ANSWERS.getBoolean(evaluation);
        // allowsEdit on the detail renderer follows SHOW_OTHER_ANSWERS.
        detail.allowsEdit = otherAnswers;
        // Unlike the comment renderer, the detail renderer always receives null instead of
        // choiceRenderer.
        detailRenderer.setParameters(commentHeadings, GeneralResultSettings.otherAnswersHeading.getValueInLanguage(evaluation, language), "", "", "", "", null);
        detailRenderer.setOptions(false, true, false);
        // Each font pairs a base family with its size setting: medium for headings, normal for
        // subheadings, large for the title, small for body text and medium for the header. For
        // example, a HEADING_FONT_SIZE of 12 becomes 12.0f and yields the medium family at that
        // size.
        FontFamily baseFamily = PdfFormatter.mediumFont();
        float size = HEADING_FONT_SIZE.getIntOrOne(evaluation);
        FontFamily headingFont = FontFamily.withSize(baseFamily, size);
        baseFamily = PdfFormatter.normalFont();
        size = SUBHEADING_FONT_SIZE.getIntOrOne(evaluation);
        FontFamily subheadingFont = FontFamily.withSize(baseFamily, size);
        baseFamily = PdfFormatter.largeFont();
        size = TITLE_FONT_SIZE.getIntOrOne(evaluation);
        FontFamily titleFont = FontFamily.withSize(baseFamily, size);
        baseFamily = PdfFormatter.smallFont();
        size = BASE_FONT_SIZE.getIntOrOne(evaluation);
        FontFamily textFont = FontFamily.withSize(baseFamily, size);
        baseFamily = PdfFormatter.mediumFont();
        size = HEADER_FONT_SIZE.getIntOrOne(evaluation);
        FontFamily headerFont = FontFamily.withSize(baseFamily, size);
        // The line-spacing integer is wrapped as a percentage of the font size.
        PercentSize lineSpacing = new PercentSize(LINE_SPACING.getInt(evaluation));
        // Fonts and spacing are assigned only to the renderers in the chosen array. Renderers
        // outside it keep the fonts from an earlier call.
        AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subheadingFont, textFont, lineSpacing, renderers);
        return renderers;
    }

    /**
     * Returns the shared static array itself, so changing one of its slots changes it for every
     * caller.
     */
    @Override
    public Setting[] getSettings() {
        return ALL_SETTINGS;
    }

    @Override
    public String getDisplayName() {
        return "Einstellungen für Aushänge";
    }

    @Override
    public String getShortTitle() {
        return "Aushänge";
    }

    /**
     * Only one document of this type is allowed.
     */
    @Override
    public final boolean allowsMultiple() {
        return false;
    }

    /**
     * Reads the file-name pattern, by default
     * "Aushang_$$nummer$$_$$nachname$$_$$vorname$$_$$veranstaltung$$", for whatever evaluation
     * AppContext currently holds, so the result changes with that context.
     */
    @Override
    public final String getTitle() {
        return FILE_NAME_PATTERN.getValue2(AppContext.getCurrentEvaluation());
    }

    /**
     * The setting returned here is the same one that getTitle reads and setTitle writes.
     */
    @Override
    public final DefaultLocalizedSetting getType() {
        return FILE_NAME_PATTERN;
    }

    /**
     * Writes the pattern to the current evaluation only. Other evaluations keep their own value.
     */
    @Override
    public final void setTitle(String pattern) {
        FILE_NAME_PATTERN.setValue2(AppContext.getCurrentEvaluation(), pattern);
    }

    @Override
    public final boolean isApplicable(Course2 course, Person person) {
        // not applicable only when both the course flag and the person's public-results flag are set
        return !(course.getResultsPublic().booleanValue() && person.getResultsPublic().booleanValue());
    }

    /**
     * Appends these four settings to the caller's raw list in this order, leaving existing entries
     * alone.
     */
    public static void addSettingsTo(List list) {
        list.add(COMMENT_HEADINGS);
        list.add(FORK_STDDEV);
        list.add(PRINT_VIZ_EXPLANATION);
        list.add(SHOW_EXPLANATIONS);
    }

    static {
        // Field initializers and static blocks run in textual order, so renderTypes is already set
        // when VISUALIZATION is built further down.
        HEADER_TEXT = new LocalizedTextSetting("ausHeader", "Text der Kopfzeile", "$$evaluation$$, $$veranstaltung$$ [i]($$person$$)[/i]", UiFactory.buildDescriptionHtml((String)null, (String)null, SwitchableTextSection.HELP_TEXT), null);
        TITLE_TEXT = new LocalizedTextSetting("hdTitle", "Titel des Dokuments", new ResourceText("aushang.de.heading", "veranstaltung"), UiFactory.buildDescriptionHtml((String)null, (String)null, SwitchableTextSection.HELP_TEXT), null);
        LETTER_TEXT = new LocalizedSetting("ausAnsch", "Anschreiben", new ResourceText("aushang.de.anschreiben", "votesva", "tn", "votespercent"), UiFactory.buildDescriptionHtml((String)null, PdfFormatter.conditionsFormatting, ReportSection.FULL_HELP), null);
        // Defaults to 20 mm. Visibility depends on the Feature.LISSY question condition.
        QR_CODE_SIZE = new IntegerSetting("ausQRCodS", "Kantenlänge QR-Code (in mm)", 20, Messages.getDefaultMessage("dbparam.he.qrcode", new Object[0]), VisibilityCondition.forQuestion(Feature.LISSY));
        // Defaults to "Keine", so new evaluations draw no standard deviation.
        FORK_STDDEV = new EnumSetting("ausDisFork", "Standardabweichung anzeigen", "Keine", new String[]{"Wert", "Vergleichswert", "Keine"});
        PRIMARY_PROFILE_STYLE = new EnumSetting("ausProPrim", "Darstellung des Mittelwerts", "Profillinie", new String[]{"Profillinie", "Balken", "Punkt"});
        SECONDARY_PROFILE_STYLE = new EnumSetting("ausProSec", "Darstellung des Vergleichsmittelwerts", "Profillinie", new String[]{"Profillinie", "Balken", "Punkt"});
        SHOW_VALUE_TABLE = new YesNoSetting("ausDisTab", "Wertetabelle anzeigen", false, "<html><h2>Wertetabelle anzeigen</h2><p>Die exakten Zahlenwerte (Mittelwert und Standardabweichung), bezogen auf diese Veranstaltung werden neben der grafische Darstellung in Form einer Wertetabelle angezeigt.</html>");
        // "Beide" is the option that reaches the else branch in createElements, which turns both
        // value labels on.
        SHOW_VALUE_LABELS = new EnumSetting("ausDisNum", "Mittelwerte angeben bei", "Keine", new String[]{"Wert", "Vergleichswert", "Beide", "Keine"}, "<html><h2>Mittelwerte angeben bei</h2><p>Wählen Sie, ob die exakten Zahlenwerte in der Grafik eingezeichnet werden sollen. Sie können die Zahlwerte ausblenden, für jeden Wert einzeln einblenden oder für beide einblenden.</html>");
        SHOW_EXPLANATIONS = new YesNoSetting("ausExpl", "Erläuterungen anzeigen", false, "<html><h2>Erläuterungen anzeigen</h2>Wenn diese Option an ist, so werden in den Fragenkatalogen definierte Erläuterungen auch in der Profil-, Kreis- oder Balkendarstellung angezeigt.</html>");
        SHOW_CATALOG_HEADINGS = new YesNoSetting("ausPrCaHd", "Katalogüberschriften im Profil", false, "<html><h2>Katalogüberschriften im Profil</h2>Wenn diese Option an ist, so werden in der Profildarstellung die Namen der Fragenkataloge als Zwischenüberschriften angezeigt.");
        SHOW_SUBHEADINGS = new YesNoSetting("ausProfSub", "Zwischenüberschriften im Profil", false, "<html><h2>Zwischenüberschriften im Profil</h2>Wenn diese Option an ist, so werden in der Profildarstellung die im Fragenkatalog definierten Zwischenüberschriften angezeigt.<br>Dadurch wird die Darstellung der Linien unterbrochen und das Profil benötigt mehr Platz, aber abhängig von der Fragenformulierung ist sonst das Profil möglicherweise nicht verständlich.</html>");
        INCLUDE_FREETEXT_ANSWERS = new YesNoSetting("ausInclFTA", "Antworten auf öffentliche Freitextfragen anzeigen", true);
        COMMENT_HEADINGS = new YesNoSetting("ausTxtTxts", "Zwischenüberschriften bei Kommentaren", true, "<html><h2>Zwischenüberschriften bei Kommentaren</h2>Im Aushang wird, wenn Sie es hier entsprechend einstellen, nach Auswertung für jede Frage ein Abschnitt mit den freien Textkommentaren eingefügt. Wenn diese Option an ist, so werden im Kommentarabschnitt Zwischenüberschriften für Kataloge und in den Katalogen definierte Überschriften eingebaut. Wenn sie aus ist, so erscheinen diese nicht.");
        PRINT_VIZ_EXPLANATION = new YesNoSetting("ausErl", "Erläuterungen zur Visualisierung drucken", false, "Diese Einstellung ist nur wirksam, wenn als Visualisierung Kreise oder Balken gewählt sind.");
        VIZ_EXPLANATION = new LocalizedSetting("ausVizExpl", "Erläuterungen zur Visualisierung", new ResourceText("dozentresult.default.comment.at.end.it", "grafiklegende"), UiFactory.buildDescriptionHtml("Diese Erläuterung wird am Ende jedes Auswertungsdokumentes eingefügt", PdfFormatter.conditionsFormatting, SwitchableTextSection.FULL_HELP), Initializer.uhFormat);
        SHOW_OTHER_ANSWERS = new YesNoSetting("ausOthAns", "Bei Detailauswertung: Sonstiges-Antworten aufzählen", false);
        DETAIL_FILL_COLOR = new YesNoSetting("ausFillCol", "Füllfarbe der Balken bzw. Kreise", ColorConstants.DEFAULT_FILL);
        SHOW_N = new YesNoSetting("ausShowN", "Anzahl N (Grundmenge) einblenden", false);
        SHOW_NZ = new YesNoSetting("ausShowNz", "Anzahl Nz (Verweigerungen) einblenden", false);
        // With the default "Profillinie", an untouched evaluation takes the profile-line path and
        // gets profileRenderers.
        VISUALIZATION = new EnumSetting("ausRend", "Visualisierung", "Profillinie", renderTypes, "<html><h2>Visualisierung</h2><p>Das Dokument insgesamt kann auf folgende Arten dargestellt werden:<ul><li>Profilline: die Fragen erscheinen in einer Tabelle untereinander, rechts von den Fragen wird ein Profil der Ergebnisse abgetragen.</li><li>Kreise bzw. Balken: jede Frage wird mit einer eigenen Grafik mit Kreis- bzw. Balkenhistogrammen dargestellt.</li><li>Indikatorprofil: nur die Indikatoren werden tabellarisch untereinander gesetzt, rechts wird eine Profillinie abgetragen.</li></ul> </html>");
        PRIMARY_COLOR = new YesNoSetting("ausPrimCol", "Farbe des Mittelwertes", ColorConstants.DEFAULT_PRIMARY);
        SECONDARY_COLOR = new YesNoSetting("ausSecCol", "Farbe des Vergleichsmittelwertes", ColorConstants.DEFAULT_SECONDARY);
        INDICATOR_HEADER = new LocalizedTextSetting("ausIndIHea", "Indikatorprofil: Überschrift der Indikatorspalte", new ResourceText("indiprofile.de.indicator"), null, VisibilityCondition.forQuestion(Feature.INDIKATOR_PROFILE));
        VALUE_HEADER = new LocalizedTextSetting("ausIndVHea", "Indikatorprofil: Überschrift der Mittelwertspalte", new ResourceText("indiprofile.de.value"));
        STDDEV_HEADER = new LocalizedTextSetting("ausIndSHea", "Indikatorprofil: Überschrift der Standardabweichungsspalte", new ResourceText("indiprofile.de.stddev"));
        // Defaults to "Nur Pfeil", the first case tested in createElements.
        INDICATOR_DEVIATION = new EnumSetting("indiTabCol", "Darstellung der Abweichung beim Indikatorprofil", "Nur Pfeil", new String[]{"Nur Pfeil", "Nur Farbfeld", "Pfeil und Farbfeld"}, "<html><h2>Darstellung der Abweichung beim Indikatorprofil</h2><p>Diese Einstellung betrifft nur die Visualisierungsform'Indikatorprofil'.<p>Wählen Sie, wie Abweichungen der Indikatoren dargestellt werden:<ul><li>Nur Pfeil: ein Pfeil stellt die Abweichung dar; zeigt er nach oben, ist die Abweichung positiv, sonst negativ.</li><li>Nur Farbfeld: ein Farbfeld stellt die Abweichung dar; grün bedeutet positive Abweichung, rot negative.</li><li>Pfeil und Farbfeld: beide Grafiken erscheinen auf dem Dokument</li></ul> </html>");
        BETTER_ARROW_TEXT = new LocalizedTextSetting("ausIndBetS", "Indikatorenprofil: Text für den \"Besser\"-Pfeil", new ResourceText("indiprofile.de.better"), "Wenn dieser Text leer ist, wird kein Pfeil in das Diagramm gezeichnet", VisibilityCondition.forQuestion(Feature.INDIKATOR_PROFILE));
        SUPPLEMENT_TEXT = new YesNoSetting("ausSuppTxt", "Individueller Text pro Veranstaltung", false, null, VisibilityCondition.forQuestion(Feature.VERANSTALTUNG_AUSWTEXT_FIELD));
        FILE_NAME_PATTERN = new DefaultLocalizedSetting("ausFilPat", "Namensmuster für Aushänge", "Aushang_$$nummer$$_$$nachname$$_$$vorname$$_$$veranstaltung$$", null, AcceptAllFilter.INSTANCE);
        // Font-size defaults are PdfFormatter's font sizes rounded with Math.round, so a 10.5f
        // size would default to 11.
        FontFamily font = PdfFormatter.smallFont();
        HEADER_FONT_SIZE = new PositiveIntSetting("ausHeadFS", "Schriftgröße Kopfzeile", Math.round(font.fontSize), "Hier können Sie die Schriftgröße der Kopfzeile für das PDF einstellen.");
        font = PdfFormatter.largeFont();
        TITLE_FONT_SIZE = new PositiveIntSetting("ausDHingFS", "Schriftgröße Dokumententitel", Math.round(font.fontSize), "Hier können Sie die Schriftgröße des Dokumententitels für das PDF einstellen.");
        font = PdfFormatter.mediumFont();
        HEADING_FONT_SIZE = new PositiveIntSetting("ausHeingFS", "Schriftgröße Überschriften", Math.round(font.fontSize), "Hier können Sie die Schriftgröße der Überschriften für das PDF einstellen.");
        font = PdfFormatter.normalFont();
        SUBHEADING_FONT_SIZE = new PositiveIntSetting("ausSHingFS", "Schriftgröße Unterüberschriften", Math.round(font.fontSize), "Hier können Sie die Schriftgröße der Unterüberschriften für das PDF einstellen.");
        font = PdfFormatter.smallFont();
        BASE_FONT_SIZE = new PositiveIntSetting("ausBaseFS", "Schriftgröße Text", Math.round(font.fontSize), "Hier können Sie die Basisschriftgöße für das PDF einstellen.");
        PercentSize lineSpacing = PdfFormatter.lineSpacing;
        // The default comes from PdfFormatter.lineSpacing.percent. createElements reads it back
        // with getInt into a PercentSize.
        LINE_SPACING = new YesNoSetting("ausLSpace", "Zeilenabstand", lineSpacing.percent, "Hier können Sie den Zeilenabstand in PDF-Auswertungen in Prozent der Schriftgröße einstellen.");
        ALL_SETTINGS = new Setting[]{HEADER_TEXT, TITLE_TEXT, LETTER_TEXT, QR_CODE_SIZE, FORK_STDDEV, PRIMARY_PROFILE_STYLE, SECONDARY_PROFILE_STYLE, SHOW_VALUE_TABLE, SHOW_VALUE_LABELS, SHOW_EXPLANATIONS, SHOW_CATALOG_HEADINGS, SHOW_SUBHEADINGS, INCLUDE_FREETEXT_ANSWERS, COMMENT_HEADINGS, PRINT_VIZ_EXPLANATION, VIZ_EXPLANATION, SHOW_OTHER_ANSWERS, VISUALIZATION, DETAIL_FILL_COLOR, SHOW_N, SHOW_NZ, PRIMARY_COLOR, SECONDARY_COLOR, INDICATOR_HEADER, VALUE_HEADER, STDDEV_HEADER, INDICATOR_DEVIATION, BETTER_ARROW_TEXT, SUPPLEMENT_TEXT, FILE_NAME_PATTERN, HEADER_FONT_SIZE, TITLE_FONT_SIZE, HEADING_FONT_SIZE, SUBHEADING_FONT_SIZE, BASE_FONT_SIZE, LINE_SPACING};
        // Created last so that every setting above exists before the instance becomes reachable
        // through getInstance.
        INSTANCE = new NoticeSettings();
    }
}
