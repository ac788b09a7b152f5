/*
 * Import handler that builds a questionnaire template from callbacks for opening tags, closing
 * tags and character data. Root, logo, font-size and section tags store their attribute values in
 * fields. Each text section points currentTexts at its own map keyed by Language, and every
 * language value collects characters in textBuffer until endIntlVal stores them under that value's
 * language. Logo data tags open a temporary file behind the inherited base64Out, and endLogoData
 * closes it. Once parsing is finished, createQuestionnaire copies all collected values onto a new
 * ListItem2, and validate checks an existing ListItem2 against the same values, property by
 * property, in the same pairing.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * Import handler for questionnaire templates
 */
public class QuestionnaireTemplateParser extends PqsImportHandler {

    private static final Logger logger = Logger.getLogger(QuestionnaireTemplateParser.class);

    /**
     * Filled from the root LANGUAGES attribute; the per-language loops in createQuestionnaire and
     * validate iterate over it, so values stored under other languages are ignored.
     */
    private java.util.List languages;

    /**
     * Decides whether logos are handled for each listed language or only for the default language.
     */
    private boolean logoPerLanguage;
    /**
     * The three logo maps are keyed by Language and are filled together in readLogoData.
     */
    private HashMap logoFiles = new HashMap();
    private HashMap logoMimeTypes = new HashMap();
    private HashMap logoSizes = new HashMap();

    private HashMap titles = new HashMap();
    private int titleFontSize;

    private HashMap subtitles = new HashMap();
    private int subtitleFontSize;
    private TextAlignment subtitleAlignment;

    private HashMap headerTexts = new HashMap();
    private HashMap footerTexts = new HashMap();

    private boolean printBorders;
    private boolean dashOtherAnswers;
    private TextAlignment questionAlignment;
    private int columnDividerPosition;
    private int headerFooterSize;
    private int catHeadingSize;
    private int subHeadingSize;
    private int scaleHeadSize;
    private int explanationSize;
    private int normalSize;
    private int numberPatternSize;

    private HashMap multipleSelectPossibleTexts = new HashMap();
    private HashMap numberQuestionTexts = new HashMap();
    private HashMap numberQuestionRowLabels = new HashMap();
    private HashMap numberRecoTwoFormatTexts = new HashMap();
    private HashMap numberRecoFormatTexts = new HashMap();
    private HashMap freeTextAnswersPublicTexts = new HashMap();
    private HashMap pageCountTexts = new HashMap();
    private HashMap chooseLecturerTexts = new HashMap();
    private HashMap chooseTutorTexts = new HashMap();
    private HashMap tutorTexts = new HashMap();
    private HashMap freeTextMarksInstructionTexts = new HashMap();

    private HashMap footnoteTexts = new HashMap();
    private int footnoteFontSize;

    private Language currentLanguage;
    /**
     * Map that receives finished values; it is null outside a text section, and endIntlVal then
     * discards the value.
     */
    private HashMap currentTexts;
    /**
     * Collects the character chunks of the current value; it is cleared at the start of each value
     * and again after the value is stored.
     */
    private StringBuilder textBuffer = new StringBuilder();

    /**
     * Delegates to super
     *
     * @param task parent
     */
    public QuestionnaireTemplateParser(PqsImportTask task) {
        super(task);
    }

    /**
     * Reads the root tag
     *
     * @param atts attributes with name/type/languages
     */
    @Override
    protected final void readRoot(Attributes atts) {
        // title and currentItem are inherited; currentItem later selects the target in
        // createQuestionnaire and is compared against in validate.
        title = atts.getValue("NAME");
        currentItem = QuestionnaireKind2.fromDbId(atts.getValue("TYPE"));
        languages = Language.createLanguageList(atts.getValue("LANGUAGES"));

        printBorders = getBooleanAttribute(atts, "PRINTBORDERS");
        dashOtherAnswers = getBooleanAttribute(atts, "DASHOTHERANSWERS");
        questionAlignment = TextAlignment.fromDbId(atts.getValue("QUESTIONALIGNMENT"));
        columnDividerPosition = getIntAttribute(atts, "COLUMNDIVIDERPOSITION");
    }

    /**
     * Remembers the language for the next value
     *
     * @param atts attributes with LANG
     */
    @Override
    protected final void readIntlVal(Attributes atts) {
        // Clearing the buffer here keeps any characters that came before this tag out of the
        // value.
        currentLanguage = Language.getLanguage(atts.getValue("LANG"));
        textBuffer.setLength(0);
    }

    /**
     * Reads the logo tag
     *
     * @param atts attributes: LOGOPERLANGUAGE
     */
    @Override
    protected final void readLogo(Attributes atts) {
        logoPerLanguage = getBooleanAttribute(atts, "LOGOPERLANGUAGE");
    }

    /**
     * Reads logo data
     *
     * @param atts attributes with: LANG/MIMETYPE/SIZE
     */
    @Override
    protected final void readLogoData(Attributes atts) {

        // Failures are stored in the inherited exception field instead of thrown, because this
        // callback declares no checked exceptions.
        try {

            // get attrs

            Language language = Language.getLanguage(atts.getValue("LANG"));
            String mimeType = atts.getValue("MIMETYPE");
            String size = atts.getValue("SIZE");

            // create temp file

            File file = Initializer.createTempFile("pqslogo", "." + MimeTypes.getExtensionForMimeType(mimeType), true);
            // This stream is not closed here; it is wrapped by base64Out, and endLogoData closes
            // it.
            FileOutputStream stream = new FileOutputStream(file);

            // remember

            base64Out = new Base64OutputStream(stream, 0);
            // If a second logo arrives for the same language, HashMap.put replaces the earlier
            // file, MIME type and size.
            logoFiles.put(language, file);
            logoMimeTypes.put(language, mimeType);
            logoSizes.put(language, size);

        } catch (IOException exception) {
            logger.error("While creating tempfile", exception);
            this.exception = exception;
        }

    }

    /**
     * Reads intro
     *
     * @param atts attributes with fontsize
     */
    @Override
    protected final void readIntro(Attributes atts) {
        // Intro values go into titles; they are cleared from currentTexts by endIntro.
        titleFontSize = getIntAttribute(atts, "FONTSIZE");
        currentTexts = titles;
    }

    /**
     * Reads heading
     *
     * @param atts attributes with fontsize and alignment
     */
    @Override
    protected final void readHeading(Attributes atts) {
        subtitleFontSize = getIntAttribute(atts, "FONTSIZE");
        subtitleAlignment = TextAlignment.fromDbId(atts.getValue("ALIGNMENT"));
        currentTexts = subtitles;
    }

    /**
     * Reads header
     */
    @Override
    protected final void readHeader() {
        currentTexts = headerTexts;
    }

    /**
     * Reads footer
     */
    @Override
    protected final void readFooter() {
        currentTexts = footerTexts;
    }

    /**
     * Reads font sizes
     *
     * @param atts attributes with the font size of each text kind
     */
    @Override
    protected final void readFontSizes(Attributes atts) {
        headerFooterSize = getIntAttribute(atts, "HEADERFOOTER");
        catHeadingSize = getIntAttribute(atts, "CATHEADING");
        subHeadingSize = getIntAttribute(atts, "SUBHEADING");
        scaleHeadSize = getIntAttribute(atts, "SCALEHEAD");
        explanationSize = getIntAttribute(atts, "EXPLANATION");
        normalSize = getIntAttribute(atts, "NORMAL");
        numberPatternSize = getIntAttribute(atts, "NUMBERPATTERN");
    }

    /**
     * Handles a questionnaire text
     *
     * @param atts attributes with key
     */
    @Override
    protected final void readQuestionnaireText(Attributes atts) {
        // Each known key selects one map for the values that follow, up to endQuestionnaireText.
        String key = atts.getValue("KEY");
        // For an unknown key, currentTexts keeps its previous value, normally null after the
        // preceding end callback, so that section's values are discarded.
        if (key.equals("MULTIPLESELECTPOSSIBLETEXT")) currentTexts = multipleSelectPossibleTexts;
        else if (key.equals("NUMBERQUESTIONTEXT")) currentTexts = numberQuestionTexts;
        else if (key.equals("NUMBERQUESTIONROWLABELS")) currentTexts = numberQuestionRowLabels;
        else if (key.equals("NUMBERRECOQUESTIONTEXTWOFORMAT")) currentTexts = numberRecoTwoFormatTexts;
        else if (key.equals("NUMBERRECOQUESTIONTEXTWFORMAT")) currentTexts = numberRecoFormatTexts;
        else if (key.equals("FREETEXTANSWERSPUBLICTEXT")) currentTexts = freeTextAnswersPublicTexts;
        else if (key.equals("PAGECOUNTTEXT")) currentTexts = pageCountTexts;
        else if (key.equals("CHOOSELECTURERTEXT")) currentTexts = chooseLecturerTexts;
        else if (key.equals("CHOOSETUTORTEXT")) currentTexts = chooseTutorTexts;
        else if (key.equals("TUTORTEXT")) currentTexts = tutorTexts;
        else if (key.equals("FREETEXTMARKSINSTRUCTIONTEXT")) currentTexts = freeTextMarksInstructionTexts;
        else logger.error("Unknown questionnare text key: " + key);
    }

    /**
     * Reads extro
     *
     * @param atts attributes with fontsize
     */
    @Override
    protected final void readExtro(Attributes atts) {
        footnoteFontSize = getIntAttribute(atts, "FONTSIZE");
        currentTexts = footnoteTexts;
    }

    /**
     * Ends a value
     */
    @Override
    protected final void endIntlVal() {
        // A value is stored only inside a text section and with a resolved language; otherwise it
        // is dropped, and readIntlVal clears the buffer before the next value.
        if (currentTexts != null && currentLanguage != null) {
            currentTexts.put(currentLanguage, textBuffer.toString());
            textBuffer.setLength(0);
        }
        // Resetting the language keeps characters that follow this value from being stored under
        // it.
        currentLanguage = null;
    }

    /**
     * Closes the logo stream, then resets it
     */
    @Override
    protected final void endLogoData() {
        // Closing base64Out also closes the file stream it wraps, so the temporary file is
        // complete before createQuestionnaire or validate reads it.
        try {
            if (base64Out != null) base64Out.close();
        } catch (IOException exception) {
            this.exception = exception;
        }
        // Reset even after a failed close, so the next logo starts with a fresh stream.
        base64Out = null;
    }

    /**
     * Ends intro
     */
    @Override
    protected final void endIntro() {
        // Each end callback clears currentTexts so that later values cannot be added to this
        // section's map.
        currentTexts = null;
    }

    /**
     * Ends heading
     */
    @Override
    protected final void endHeading() {
        currentTexts = null;
    }

    /**
     * Ends header
     */
    @Override
    protected final void endHeader() {
        currentTexts = null;
    }

    /**
     * Ends footer
     */
    @Override
    protected final void endFooter() {
        currentTexts = null;
    }

    /**
     * Ends questionnare text
     */
    @Override
    protected final void endQuestionnaireText() {
        currentTexts = null;
    }

    /**
     * Ends extro
     */
    @Override
    protected final void endExtro() {
        currentTexts = null;
    }

    /**
     * Adds characters
     *
     * @param text characters
     */
    @Override
    protected final void addText(String text) {
        // Characters may arrive in several chunks for one value; they are only joined and stored
        // at endIntlVal.
        textBuffer.append(text);
    }

    /**
     * Creates a questionnaire
     *
     * @param title      title
     * @param curricuum1 first evaluation used to select the target
     * @param curricuum2 second evaluation used to select the target
     * @return created questionnaire
     */
    @Override
    public final ListItem2 createQuestionnaire(String title, Evaluation curricuum1, Evaluation curricuum2) {
        // The target comes from currentItem.selectTarget with the two evaluations; the
        // questionnaire is created with the parsed title, kind and languages.
        ListItem2 result = ListItem2.create(currentItem.selectTarget(curricuum1, curricuum2), title, currentItem, languages);
        result.setLanguages(languages);
        // The multi-language flag mirrors logoPerLanguage, which validate checks through
        // isMultiLanguage.
        result.setMultiLanguage(logoPerLanguage);

        List logoLanguages;
        // Example: with languages [de, en] and logoPerLanguage false, only the default language's
        // logo entries are attached. A language missing from the maps passes null file, MIME type
        // and size.
        if (logoPerLanguage) logoLanguages = languages;
        else logoLanguages = Collections.singletonList(Language.getDefaultLanguage());
        for (Language language : (List<Language>) logoLanguages)
            result.attachFile(language, (File) logoFiles.get(language), (String) logoMimeTypes.get(language), (String) logoSizes.get(language));

        // Parsed values go to differently named properties, such as titleFontSize to pageCount and
        // subtitleFontSize to timeLimit. validate reads back exactly these pairs, so any change
        // here must be made there too.
        result.setPageCount(titleFontSize);
        result.setTimeLimit(subtitleFontSize);
        result.setKind(subtitleAlignment);

        // HashMap.get returns null for a language without a parsed text, and that null is passed
        // to the setter.
        for (Language language : (List<Language>) languages) {
            result.setQuestionText(language, (String) titles.get(language));
            result.setInstructions(language, (String) subtitles.get(language));
        }

        result.setHidden(printBorders);
        result.setLocked(dashOtherAnswers);
        result.setFormat(questionAlignment);
        result.setColumnRatio(columnDividerPosition);
        result.setWeightMode(headerFooterSize);
        result.setRows(catHeadingSize);
        result.setMinimum(subHeadingSize);
        result.setMaximum(scaleHeadSize);
        result.setOptimum(explanationSize);
        result.setSteps(normalSize);
        result.setPriority(numberPatternSize);

        for (Language language : (List<Language>) languages) {
            result.setNotes(language, (String) headerTexts.get(language));
            result.setNotesLabel(language, (String) footerTexts.get(language));
            result.setLowLabel(language, (String) multipleSelectPossibleTexts.get(language));
            result.setHighLabel(language, (String) numberQuestionTexts.get(language));
            result.setExtraLabel(language, (String) numberQuestionRowLabels.get(language));
            result.setOtherText(language, (String) numberRecoTwoFormatTexts.get(language));
            result.setHint(language, (String) numberRecoFormatTexts.get(language));
            result.setCaption(language, (String) freeTextAnswersPublicTexts.get(language));
            result.setTooltip(language, (String) pageCountTexts.get(language));
            result.setPrefix(language, (String) chooseLecturerTexts.get(language));
            result.setSuffix(language, (String) chooseTutorTexts.get(language));
            result.setHelpText(language, (String) tutorTexts.get(language));
            result.setErrorText(language, (String) freeTextMarksInstructionTexts.get(language));
        }

        result.setSortKey(footnoteFontSize);
        for (Language language : (List<Language>) languages)
            result.setSummary(language, (String) footnoteTexts.get(language));

        // Called only after all setters, so every parsed value is persisted in a single write.
        result.writeChanges();
        return result;
    }

    /**
     * Checks whether a questionnaire matches the parsed template
     *
     * @param result result to be tested
     * @return true if result matches
     * @throws IOException if a logo file cannot be compared
     */
    @Override
    public final boolean validate(ListItem2 result) throws IOException {
        // Checks follow the order of createQuestionnaire and return false at the first mismatch.
        if (currentItem != result.getSettingType()) return false;
        // The name is compared with Messages.equalsCollated, the same comparison used for every
        // text below.
        if (!Messages.equalsCollated(title, result.getName13())) return false;
        // List.equals is order-sensitive, so the same languages in a different order do not match.
        if (!languages.equals(result.getLanguages())) return false;
        if (logoPerLanguage != result.isMultiLanguage()) return false;

        List logoLanguages;
        if (logoPerLanguage) logoLanguages = languages;
        else logoLanguages = Collections.singletonList(Language.getDefaultLanguage());

        // Iterates over the same language set that createQuestionnaire attached logos for.
        for (Language language : (List<Language>) logoLanguages) {
            LogoData exportJob = result.getFile(language);
            File file = (File) logoFiles.get(language);
            String mimeType = (String) logoMimeTypes.get(language);
            String size = (String) logoSizes.get(language);
            // A missing stored logo matches only if nothing was parsed for that language either.
            if (exportJob == null) {
                if (file != null || mimeType != null || size != null) return false;
            } else {
                if (!Messages.equalsCollated(mimeType, exportJob.mimeType)) return false;
                if (!Messages.equalsCollated(size, exportJob.size)) return false;
                // FileUtils.contentEquals compares the two files byte by byte; an IOException from
                // reading them propagates out of validate.
                if (!FileUtils.contentEquals(file, exportJob.getFile())) return false;
            }
        }

        // Each integer and enum field is compared with the getter that pairs with its setter in
        // createQuestionnaire.
        if (titleFontSize != result.getPageCount()) return false;
        if (subtitleFontSize != result.getTimeLimit()) return false;
        if (subtitleAlignment != result.getKind()) return false;

        for (Language language : (List<Language>) languages) {
            if (!Messages.equalsCollated((String) titles.get(language), result.getQuestionText(language))) return false;
            if (!Messages.equalsCollated((String) subtitles.get(language), result.getInstructions(language))) return false;
        }

        if (printBorders != result.isHidden()) return false;
        if (dashOtherAnswers != result.isLocked()) return false;
        if (questionAlignment != result.getFormat()) return false;
        if (columnDividerPosition != result.getColumnRatio()) return false;
        if (headerFooterSize != result.getWeightMode()) return false;
        if (catHeadingSize != result.getRows()) return false;
        if (subHeadingSize != result.getMinimum()) return false;
        if (scaleHeadSize != result.getMaximum()) return false;
        if (explanationSize != result.getOptimum()) return false;
        if (normalSize != result.getSteps()) return false;
        if (numberPatternSize != result.getPriority()) return false;

        for (Language language : (List<Language>) languages) {
            // Every language's text map must match the getter paired with its setter, including
            // null entries on both sides as far as equalsCollated allows.
            if (!Messages.equalsCollated((String) headerTexts.get(language), result.getNotes(language))) return false;
            if (!Messages.equalsCollated((String) footerTexts.get(language), result.getNotesLabel(language))) return false;
            if (!Messages.equalsCollated((String) multipleSelectPossibleTexts.get(language), result.getLowLabel(language)))
                return false;
            if (!Messages.equalsCollated((String) numberQuestionTexts.get(language), result.getHighLabel(language)))
                return false;
            if (!Messages.equalsCollated((String) numberQuestionRowLabels.get(language), result.getExtraLabel(language)))
                return false;
            if (!Messages.equalsCollated((String) numberRecoTwoFormatTexts.get(language), result.getOtherText(language)))
                return false;
            if (!Messages.equalsCollated((String) numberRecoFormatTexts.get(language), result.getHint(language))) return false;
            if (!Messages.equalsCollated((String) freeTextAnswersPublicTexts.get(language), result.getCaption(language)))
                return false;
            if (!Messages.equalsCollated((String) pageCountTexts.get(language), result.getTooltip(language))) return false;
            if (!Messages.equalsCollated((String) chooseLecturerTexts.get(language), result.getPrefix(language))) return false;
            if (!Messages.equalsCollated((String) chooseTutorTexts.get(language), result.getSuffix(language))) return false;
            if (!Messages.equalsCollated((String) tutorTexts.get(language), result.getHelpText(language))) return false;
            if (!Messages.equalsCollated((String) freeTextMarksInstructionTexts.get(language), result.getErrorText(language)))
                return false;
        }

        // footnoteFontSize was written as sortKey, so it is read back from there.
        if (footnoteFontSize != result.getSortKey()) return false;
        for (Language language : (List<Language>) languages) {
            if (!Messages.equalsCollated((String) footnoteTexts.get(language), result.getSummary(language))) return false;
        }

        // Reached only when every parsed value matches the questionnaire.
        return true;
    }

}
