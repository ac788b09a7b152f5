/*
 * Defines the settings for tutor result PDFs and assembles the report sections from them. Static
 * fields hold each setting with its key, label, default and help text. The options array and the
 * singleton are built in the last static block, after all settings exist. createElements reads the
 * settings for one evaluation and language, configures the four section objects owned by the
 * singleton, and returns either all four or only header and body, depending on whether free-text
 * or other answers are included. getSupportedLanguages lists the settings whose texts are needed,
 * and getTitle and setTitle read and write the file name pattern of the current evaluation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Einstellungen und Dokumentaufbau der Tutorenauswertungen
 */
public final class TextPdfRenderer extends PdfRenderer {

    /**
     * The section objects are created once per instance and reconfigured by every createElements
     * call, so arrays returned earlier reflect the settings of the latest call.
     */
    private PlainTextSection pageHeader;
    private ChoiceQuestionRenderer body;
    private ResultTableLayout letter;
    private FreetextAnswerLayout commentSection;
    private AbstractReportBase allSections[];
    private AbstractReportBase basicSections[];

    /**
     * Header line template with placeholders; getSupportedLanguages includes it only while the
     * header is shown.
     */
    private static final LocalizedTextSetting headerTextOption = new LocalizedTextSetting("tutHeader",
        "Text der Kopfzeile", "$$evaluation$$, $$veranstaltung$$ [i]($$person$$)[/i]",
        UiFactory.buildDescriptionHtml((String) null, (String) null, SwitchableTextSection.HELP_TEXT),
        null);
    /**
     * The two choices select the bar or circle explanation in createElements, where the stored
     * value is compared as a string.
     */
    private static final EnumSetting renderOption = new EnumSetting("tut_rend", "Visualisierung",
        "Kreise",
        new String[]{"Kreise", "Balken"},
        "<html><h2>Visualisierung</h2>" +
            "<p>Die grafischen Auswertungen der einzelnen Fragen werden wahlweise mit einem Kreis- oder Balkenhistogramm dargestellt.</html>");
    private static final YesNoSetting stdDevOption = new YesNoSetting("tutStdDev",
        "Standardabweichung/ Quartile anzeigen",
        true, UiFactory.buildDescriptionHtml("Wenn diese Option aktiviert ist, so wird unter der detaillierten Visualisierung " +
        "neben dem Mittelwert bzw. Schätzmedian auch die Standardabweichung bzw. die ersten und dritten Quartile visualisiert. Schalten Sie " +
        "diese Option ab, wenn Ihnen die Darstellung dadurch zu kompliziert wird.", (String) null, (String) null));
    private static final YesNoSetting fillColorOption = new YesNoSetting("tutFillCol",
        "Füllfarbe der Balken bzw. Kreise", ColorConstants.DETAIL_FILL);
    private static final YesNoSetting primaryColorOption = new YesNoSetting("tutPrimCol",
        "Farbe des Mittelwertes", ColorConstants.PRIMARY_FORK);
    private static final YesNoSetting secondaryColorOption = new YesNoSetting("tutSecCol",
        "Farbe des Vergleichsmittelwertes", ColorConstants.SECONDARY_FORK);
    private static final LocalizedTextSetting titleOption = new LocalizedTextSetting("tutHead",
        "Titel des Dokuments", new ResourceText("tut.de.heading"), UiFactory.buildDescriptionHtml((String) null, (String) null,
            "<li>$$veranstaltung$$ wird ersetzt durch den Namen der Veranstaltung.</li>" +
            "<li>$$person$$ wird ersetzt durch den Namen der Person, auf die sich die Auswertung bezieht.</li>"), null);
    private static final LocalizedSetting letterOption = new LocalizedSetting("tut_anschr", "Anschreiben",
        new ResourceText("tut.de.anschreiben"),
        UiFactory.buildDescriptionHtml((String) null, PdfFormatter.FORMAT_HELP_LETTER, ReportSection.FULL_HELP), null);
    private static final IntegerSetting qrCodeSizeOption = new IntegerSetting("tutQRCodS",
        "Kantenlänge QR-Code (in mm)", 20, Messages.getDefaultMessage("dbparam.he.qrcode", new Object[0]), Permission.forQuestion(Feature.LISSY));
    private static final YesNoSetting headerVisibleOption = new YesNoSetting("tutUseHead", "Kopf- und Fußzeile anzeigen",
        true);
    private static final LocalizedSetting endCommentOption = new LocalizedSetting("tutEndCom",
        "Text am Ende des Dokuments",
        Messages.getDefaultMessage("dozentresult.default.comment.at.end.it", new Object[]{"grafiklegende"}),
        UiFactory.buildDescriptionHtml("Dieser Text wird am Ende jedes Auswertungsdokumentes eingefügt", PdfFormatter.FORMAT_HELP_TEXT, SwitchableTextSection.FULL_HELP),
        null);
    private static final YesNoSetting freeTextOption = new YesNoSetting("tutInclFTA",
        "Antworten auf Freitextfragen in die Auswertung einfügen", true);
    private static final YesNoSetting textHeadingsOption = new YesNoSetting("tutTxtTxts",
        "Zwischenüberschriften bei Kommentaren", true);
    private static final YesNoSetting explanationsOption = new YesNoSetting("tutExpl", "Erläuterungen anzeigen",
        true);
    private static final YesNoSetting imagesOption = new YesNoSetting("tutImg", "Abbildungen aus dem Fragebogen anzeigen",
        true, "<html><h2>Abbildungen aus dem Fragebogen anzeigen</h2>" +
            "<p>Abbildungen, die im Fragebogen verwendet wurden, erscheinen auch in der Auswertung.</html>");
    private static final YesNoSetting othersOption = new YesNoSetting("tutOthAns", "Sonstiges-Antworten aufzählen",
        true);
    private static final YesNoSetting showNOption = new YesNoSetting("tutShowN", "Anzahl N (Grundmenge) einblenden",
        false);
    private static final YesNoSetting showNzOption = new YesNoSetting("turShowNz",
        "Anzahl Nz (Verweigerungen) einblenden", false);
    private static final YesNoSetting percentOption = new YesNoSetting("tutHistPer",
        "Prozentwerte zusätzlich einblenden", false);
    /**
     * These options are assigned in the static block that follows, because their defaults are
     * computed.
     */
    private static final DefaultLocalizedSetting fileNamePatternOption;
    private static final PositiveIntSetting headerFontSizeOption;
    private static final PositiveIntSetting titleFontSizeOption;
    private static final PositiveIntSetting headingFontSizeOption;
    private static final PositiveIntSetting subheadingFontSizeOption;
    private static final PositiveIntSetting baseFontSizeOption;
    private static final PositiveIntSetting lineSpacingOption;

    static {
        StringBuffer pattern;
        (pattern = new StringBuffer()).append("Tutor");
        pattern.append("_$$nummer$$");
        if(Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE))
            pattern.append("_$$sekretariat$$");
        pattern.append("_$$nachname$$_$$vorname$$_$$veranstaltung$$");

        fileNamePatternOption = new DefaultLocalizedSetting("tutFilPat",
                                                            "Namensmuster für " + "Tutorenauswertungen",
            pattern.toString(), null, Defaults.INSTANCE);
        // Font size defaults are the PdfFormatter font sizes rounded to the nearest integer; a
        // size of 9.5 would give 10.
        headerFontSizeOption = new PositiveIntSetting("tutHeadFS",
                "Schriftgrö" + "ße Kopfzeile",
            Math.round(PdfFormatter.smallFont().fontSize), "Hier können Sie die Schriftgröße der Kopfzeile für das PDF einstellen.");
        titleFontSizeOption = new PositiveIntSetting("tutDHingFS",
                "Schriftgrö" +  "ße Dokumententitel",
            Math.round(PdfFormatter.largeFont().fontSize), "Hier können Sie die Schriftgröße des Dokumententitels für das PDF einstellen.");
        headingFontSizeOption = new PositiveIntSetting("tutHeingFS", "Schriftgrö" +  "ße Überschriften",
            Math.round(PdfFormatter.mediumFont().fontSize), "Hier können Sie die Schriftgröße der Überschriften für das PDF einstellen.");
        subheadingFontSizeOption = new PositiveIntSetting("tutSHingFS",
            "Schriftgröße Unterüberschriften", Math.round(PdfFormatter.normalFont().fontSize), "Hier können Sie die Schriftgröße der Unterüberschriften für das PDF einstellen.");
        baseFontSizeOption = new PositiveIntSetting("tutBaseFS", "Schriftgrö" +  "ße Text",
            Math.round(PdfFormatter.smallFont().fontSize), "Hier können Sie die Basisschriftgöße für das PDF einstellen.");
        // The default line spacing is the PdfFormatter percentage, meant as a percent of the font
        // size.
        lineSpacingOption = new PositiveIntSetting("tutLSpace", "Zeilenabstand", PdfFormatter.lineSpacing.percent,
            "Hier können Sie den Zeilenabstand in PDF-Auswertungen in Prozent der Schriftgröße einstellen.");
    }

    /**
     * Both are assigned in the last static block of the class and stay null until that block has
     * run.
     */
    private static Setting[] options;
    private static TextPdfRenderer instance;

    public static TextPdfRenderer getInstance() {
        return instance;
    }

    /**
     * allSections holds all four sections in the order pageHeader, body, commentSection, letter;
     * basicSections holds only the first two, for documents without answer sections.
     */
    private TextPdfRenderer() {
        this.pageHeader = new PlainTextSection();
        this.body = new ChoiceQuestionRenderer();
        this.letter = new ResultTableLayout();
        this.commentSection = new FreetextAnswerLayout();
        this.allSections = new AbstractReportBase[] {this.pageHeader, this.body, this.commentSection, this.letter};
        this.basicSections = new AbstractReportBase[] {this.pageHeader, this.body};
    }

    /**
     * Marks these reports as belonging to the TUTOR role.
     */
    @Override
    public final InstructorRole getOptions() {
        return InstructorRole.TUTOR;
    }

    /**
     * Collects the settings whose texts this evaluation needs: legend, explanation, letter, title
     * and end texts always, the header text only while the header is shown, and the other-answers
     * heading only while other answers are listed. The HashSet drops a setting added twice.
     */
    @Override
    public final Set getSupportedLanguages(Evaluation evaluation) {
        HashSet settings;
        (settings = new HashSet()).add(GeneralResultSettings.tooManyAnswersNotice);
        GeneralResultSettings.collectLegendSettings(settings);
        GeneralResultSettings.collectExplanationSettings(renderOption, evaluation, settings, showNOption, showNzOption);
        settings.add(letterOption);
        settings.add(titleOption);
        settings.add(endCommentOption);
        if(headerVisibleOption.getBoolean(evaluation))
            settings.add(headerTextOption);

        settings.add(GeneralResultSettings.freeTextHeading);
        settings.add(GeneralResultSettings.publicFreeTextHint);
        if(othersOption.getBoolean(evaluation))
            settings.add(GeneralResultSettings.otherAnswersHeading);

        return settings;
    }

    /**
     * Configures the reused sections for one evaluation and language and returns the array to
     * render. It must be called again before each rendering, because it overwrites the state left
     * by earlier calls.
     */
    @Override
    public final AbstractReportBase[] createElements(Evaluation evaluation, @NotNull Language language) {
        TypedProperties chartProperties;
        (chartProperties = new TypedProperties()).putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
        chartProperties.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
        chartProperties.putBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER, true);
        // AUTOSCALE is put only when enabled; otherwise the key stays absent rather than false.
        if(GeneralResultSettings.autoScaleSetting.getBoolean(evaluation))
            chartProperties.putBoolean(RenderConfigKey.AUTOSCALE, true);

        chartProperties.putBoolean(RenderConfigKey.DRAW_FORK_STDDEV, stdDevOption.getBoolean(evaluation));
        chartProperties.put(RenderConfigKey.PRIMARY_FORK_COLOR, primaryColorOption.getColor(evaluation));
        chartProperties.put(RenderConfigKey.SECONDARY_FORK_COLOR, secondaryColorOption.getColor(evaluation));
        chartProperties.put(RenderConfigKey.DETAIL_FILL_COLOR, fillColorOption.getColor(evaluation));
        chartProperties.putBoolean(RenderConfigKey.HISTO_PRINT_N, showNOption.getBoolean(evaluation));
        chartProperties.putBoolean(RenderConfigKey.HISTO_PRINT_NZ, showNzOption.getBoolean(evaluation));
        chartProperties.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, percentOption.getBoolean(evaluation));
        chartProperties.putBoolean(RenderConfigKey.HISTO_MARK_MEDIAN_ANSWER, GeneralResultSettings.markMedianSetting.getBoolean(evaluation));
        chartProperties.put(RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE,
            GeneralResultSettings.tooManyAnswersNotice.getValueInLanguage(evaluation, language));
        GeneralResultSettings.applyLegendSettings(chartProperties, evaluation, language);

        // The comparison scope for the body's forks, taken from the general result settings.
        EvalMode compScope = GeneralResultSettings.getCompScopeValue(evaluation);
        String explanation = "";
        String renderMode;

        // Any stored value other than "Balken" or "Kreise" leaves the explanation empty.
        if((renderMode = renderOption.getValue2(evaluation)).equals("Balken")) {
            explanation = GeneralResultSettings.getBarsExplanation(evaluation, language, showNOption, showNzOption);
        } else if(renderMode.equals("Kreise")) {
            explanation = GeneralResultSettings.getBlubberExplanation(evaluation, language, showNOption, showNzOption);
        }

        // The letter text, QR code size and explanation go to the page header section, and the
        // document title becomes its text.
        this.pageHeader.setParameters(letterOption.getValueInLanguage(evaluation, language),
            qrCodeSizeOption.getInteger(evaluation).intValue(), explanation, null);
        this.pageHeader.text = titleOption.getValueInLanguage(evaluation, language);
        boolean headerVisible = headerVisibleOption.getBoolean(evaluation);
        String headerText = headerTextOption.getValueInLanguage(evaluation, language);
        // The header text is stored even when the header is hidden; enabled decides whether it
        // applies.
        this.pageHeader.enabled = headerVisible;
        this.pageHeader.altText = headerText;
        // The body gets the render mode string together with the chart options prepared above.
        this.body.setRenderer(renderMode, chartProperties);
        this.body.setOptions(true, false, false);
        this.body.forkMode = compScope;
        this.body.explanationsEnabled = explanationsOption.getBoolean(evaluation);
        this.body.imagesEnabled = imagesOption.getBoolean(evaluation);

        String endComment = endCommentOption.getValueInLanguage(evaluation, language);
        boolean withAnswerSections;
        String letterComment;
        String letterExplanation;
        // Mit Antwortabschnitten stehen Schlusstext und Legende hinter den Antworten statt hinter den Fragen
        if(withAnswerSections = freeTextOption.getBoolean(evaluation) || othersOption.getBoolean(evaluation)) {
            letterComment = endComment;
            letterExplanation = explanation;
            // Empty strings keep the body from printing the end text and legend a second time.
            this.body.setComment("", "");
        } else {
            letterComment = "";
            letterExplanation = "";
            this.body.setComment(endComment, explanation);
        }

        boolean textHeadings = textHeadingsOption.getBoolean(evaluation);
        // The letter section receives the body section, plus the free-text heading and public hint
        // in the requested language.
        this.letter.setParameters(textHeadings, GeneralResultSettings.freeTextHeading.getValueInLanguage(evaluation, language),
            GeneralResultSettings.publicFreeTextHint.getValueInLanguage(evaluation, language), "", letterComment, letterExplanation, this.body);
        // Free-text answers are included only when freeTextOption is on.
        this.letter.setFlags(freeTextOption.getBoolean(evaluation), false);
        this.letter.setOptions(true, false, false);


        // The comment section's allowsEdit flag follows othersOption.
        this.commentSection.allowsEdit = othersOption.getBoolean(evaluation);
        this.commentSection.setParameters(textHeadings, GeneralResultSettings.otherAnswersHeading.getValueInLanguage(evaluation, language),
            "", "", "", "", null);
        this.commentSection.setOptions(true, false, false);

        // Each font keeps the family of a PdfFormatter font and takes its size from the matching
        // setting; the header uses the medium family at the header size.
        FontFamily headingFont = FontFamily.withSize(PdfFormatter.mediumFont(), headingFontSizeOption.getIntOrOne(evaluation));
        FontFamily subheadingFont = FontFamily.withSize(PdfFormatter.normalFont(), subheadingFontSizeOption.getIntOrOne(evaluation));
        FontFamily titleFont = FontFamily.withSize(PdfFormatter.largeFont(), titleFontSizeOption.getIntOrOne(evaluation));
        FontFamily baseFont = FontFamily.withSize(PdfFormatter.smallFont(), baseFontSizeOption.getIntOrOne(evaluation));
        FontFamily headerFont = FontFamily.withSize(PdfFormatter.mediumFont(), headerFontSizeOption.getIntOrOne(evaluation));
        // Line spacing is passed on as a percentage of the font size.
        PercentSize lineSpacing = new PercentSize(lineSpacingOption.getIntOrOne(evaluation));
        // Only the returned sections receive the fonts and spacing, so in the basic case
        // commentSection and letter keep the values from earlier calls.
        if(withAnswerSections) {
            AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subheadingFont, baseFont, lineSpacing, this.allSections);
            return this.allSections;
        } else {
            AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subheadingFont, baseFont, lineSpacing, this.basicSections);
            return this.basicSections;
        }
    }

    @Override
    public final Setting[] getSettings() {
        return options;
    }

    @Override
    public final String getDescription() {
        return "Einstellungen für " + "Übungsgruppenleiter" + "Innenauswertungen";
    }

    @Override
    public final String getShortTitle() {
        return "Übungen";
    }

    /**
     * Reads the file name pattern of the evaluation that AppContext reports as current, not of an
     * evaluation passed in.
     */
    @Override
    public final String getTitle() {
        return fileNamePatternOption.getValue2(AppContext.getCurrentEvaluation());
    }

    @Override
    public final DefaultLocalizedSetting getType() {
        // Exposes the file name pattern setting object itself.
        return fileNamePatternOption;
    }

    @Override
    public final void setTitle(String pattern) {
        // Writes the pattern for the evaluation that AppContext reports as current.
        fileNamePatternOption.setValue2(AppContext.getCurrentEvaluation(), pattern);
    }

    static {
        // Built last so that every setting above is already assigned; the singleton is created
        // after the array.
        options = new Setting[]{renderOption, stdDevOption, fillColorOption, primaryColorOption,
                                       secondaryColorOption, titleOption, letterOption, qrCodeSizeOption,
                                       headerVisibleOption, headerTextOption, endCommentOption, freeTextOption,
                                       textHeadingsOption, explanationsOption, imagesOption, othersOption, showNOption,
                                       showNzOption, percentOption, fileNamePatternOption, headerFontSizeOption,
                                       titleFontSizeOption, headingFontSizeOption, subheadingFontSizeOption,
                                       baseFontSizeOption, lineSpacingOption};
        instance = new TextPdfRenderer();
    }

    /**
     * Appends the four comment-related settings to the caller's list without checking for entries
     * already present.
     */
    public static void addCommentOptions(List list) {
        list.add(textHeadingsOption);
        list.add(explanationsOption);
        list.add(othersOption);
        list.add(freeTextOption);
    }
}
