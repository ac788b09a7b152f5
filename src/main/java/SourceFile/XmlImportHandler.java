package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that import a questionnaire file (one handler per file version). The
 * elements are handed to one hook each, by name: QUESTIONNAIRE to startQuestionnaire and
 * endQuestionnaire, SCALEDQUESTION to startScaledQuestion and endScaledQuestion, and so on;
 * elements without a hook are skipped. A handler reports problems through getErrorMessage
 * instead of throwing, and names the imported catalog in label.
 */
public abstract class XmlImportHandler extends DefaultHandler {

    /** The name of what was imported, set by the handler. */
    public String label;

    /** Whether an existing catalog of the same name is replaced. */
    protected boolean replaceExisting;

    /** Whether a summary is shown after the import. */
    protected boolean showSummary;

    /** The evaluation data the imported ids are mapped from, see applyMapping. */
    protected Object mappingSource;

    private String errorMessage;

    /** A problem met inside a SAX callback, which cannot throw it; reported by getErrorMessage. */
    protected Exception exception;

    /** The same for handlers that keep it under this name. */
    protected Exception error;

    /** A warning for the user after a successful import, or null. */
    public String warning;

    /** The handler the events of an embedded part are handed to while it is read, or null. */
    protected DefaultHandler delegate;

    /** Whether only the questions are imported, not the settings of the catalog. */
    public boolean questionsOnly;

    /** Whether the external ids of the file are imported. */
    public boolean importExternalIds = true;

    /** Whether the texts met are collected (inside an element whose text is wanted). */
    protected boolean collecting;

    /** Whether the elements met are skipped (inside an element that is not imported). */
    protected boolean skipping;

    /** A pattern the product id of the file must match, or null for any. */
    protected String versionPattern;

    /** The error thrown when the product id does not match versionPattern, or null for the default. */
    protected RuntimeException versionError;

    /** The logo entries (key;value) met in the file. */
    public List logoEntries = new ArrayList();

    public final void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public final void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    /**
     * Restricts the files accepted: the product id of the file must match the pattern, else the
     * error given is thrown (both may be null for any file).
     */
    public final void setImportOptions(String versionPattern, ParserException versionError) {
        this.versionPattern = versionPattern;
        this.versionError = versionError;
    }

    /** The message of the problem that stopped the import, or null. */
    public final String getErrorMessage() {
        if (errorMessage != null) return errorMessage;
        if (exception != null) return exception.toString();
        return error == null ? null : error.toString();
    }

    protected final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** How many results (e.g. catalogs) were imported; null if the handler does not count. */
    public Integer getIndex() {
        return null;
    }

    /** Maps the ids of the imported file onto the data of source; target is not used. */
    public void applyMapping(Object source, Object target) {
        this.mappingSource = source;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        switch (name) {
            case "PQS": startPqs(attributes); break;
            case "QUESTIONNAIRE": startQuestionnaire(attributes); break;
            case "QUESTIONBLOCK": startQuestionBlock(attributes); break;
            case "HEADING": startHeading(attributes); break;
            case "EXPLANATION": startExplanation(attributes); break;
            case "SCALEDQUESTION": startScaledQuestion(attributes); break;
            case "FREEQUESTION": startFreeQuestion(attributes); break;
            case "NUMBERQUESTION": startNumberQuestion(attributes); break;
            case "MCQUESTION": startMcQuestion(attributes); break;
            case "ANSWER": startAnswer(attributes); break;
            case "META": startMeta(attributes); break;
            case "IMAGE": startImage(attributes); break;
            case "IMAGEDATA": startImageData(attributes); break;
            case "PERMUTATION": startPermutation(attributes); break;
            case "FILTERQUESTION": startFilterQuestion(attributes); break;
            case "FILTERANSWER": startFilterAnswer(attributes); break;
            case "EXTERNALIDREF": startExternalIdRef(attributes); break;
            case "INDICATOR": startIndicator(attributes); break;
            case "INTLVAL": startIntlVal(attributes); break;
            case "LANGENTRY": startLangEntry(attributes); break;
            case "RANGE": onRange(intAttribute(attributes, "MIN"), intAttribute(attributes, "MAX")); break;
            default: break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        switch (name) {
            case "QUESTIONNAIRE": endQuestionnaire(); break;
            case "QUESTIONBLOCK": endQuestionBlock(); break;
            case "HEADING": endHeading(); break;
            case "EXPLANATION": endExplanation(); break;
            case "SCALEDQUESTION": endScaledQuestion(); break;
            case "FREEQUESTION": endFreeQuestion(); break;
            case "NUMBERQUESTION": endNumberQuestion(); break;
            case "MCQUESTION": endMcQuestion(); break;
            case "ANSWER": endAnswer(); break;
            case "META": endMeta(); break;
            case "IMAGE": endImage(); break;
            case "IMAGEDATA": endImageData(); break;
            case "PERMUTATION": endPermutation(); break;
            case "FILTERQUESTION": endFilterQuestion(); break;
            case "INDICATOR": endIndicator(); break;
            default: break;
        }
    }

    private static String elementName(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name == null ? "" : name.toUpperCase(Locale.ROOT);
    }

    /** The attribute as a Boolean ("true", "1", "yes" are true); null when it is missing. */
    protected static Boolean getBooleanAttribute(Attributes attributes, String key) {
        String value = attributes.getValue(key);
        if (value == null) return null;
        value = value.trim();
        return Boolean.valueOf("true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value));
    }

    private static Integer intAttribute(Attributes attributes, String key) {
        String value = attributes.getValue(key);
        if (value == null) return null;
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- hooks, by element

    public void startPqs(Attributes atts) { }
    public void startQuestionnaire(Attributes atts) { }
    public void endQuestionnaire() { }
    public void startQuestionBlock(Attributes atts) { }
    public void endQuestionBlock() { }
    public void startHeading(Attributes atts) { }
    public void endHeading() { }
    public void startExplanation(Attributes atts) { }
    public void endExplanation() { }
    public void startScaledQuestion(Attributes atts) { }
    public void endScaledQuestion() { }
    public void startFreeQuestion(Attributes atts) { }
    public void endFreeQuestion() { }
    public void startNumberQuestion(Attributes atts) { }
    public void endNumberQuestion() { }
    public void startMcQuestion(Attributes atts) { }
    public void endMcQuestion() { }
    public void startAnswer(Attributes atts) { }
    public void endAnswer() { }
    public void startMeta(Attributes atts) { }
    public void endMeta() { }
    public void startImage(Attributes atts) { }
    public void endImage() { }
    public void startImageData(Attributes atts) { }
    public void endImageData() { }
    public void startPermutation(Attributes atts) { }
    public void endPermutation() { }
    public void startFilterQuestion(Attributes atts) { }
    public void endFilterQuestion() { }
    public void startFilterAnswer(Attributes atts) { }
    public void startExternalIdRef(Attributes atts) { }
    public void startIndicator(Attributes atts) { }
    public void endIndicator() { }
    public void startIntlVal(Attributes atts) { }
    public void startLangEntry(Attributes atts) { }

    /** A RANGE element: the bounds of the current question's values (null where not given). */
    public void onRange(Integer min, Integer max) { }
}
