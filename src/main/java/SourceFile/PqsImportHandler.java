/*
 * Base SAX handler that walks a PQS document and hands each known element to an abstract read or
 * end hook, leaving storage of the data to subclasses. startElement counts every element and
 * reports progress before it dispatches; endElement dispatches the closing tags that have hooks.
 * characters sends text either into base64Out, while a subclass has it open, or to addText. A
 * failure while writing Base64 data is kept in exception and shown through getErrorMessage. After
 * parsing, getTitle and getCurrentItem expose what was read, and saveSetting delegates to
 * createQuestionnaire.
 */
package SourceFile;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class PqsImportHandler extends DefaultHandler {
    private final static Logger logger = Logger.getLogger(PqsImportHandler.class);
    /**
     * Set in this class only when writing Base64 data fails; null means no such failure.
     */
    Exception exception;
    /**
     * While non-null, all character data goes here instead of to addText; subclasses decide when
     * it is opened and cleared.
     */
    protected Base64OutputStream base64Out;
    /**
     * May be null, in which case progress reporting is skipped.
     */
    private PqsImportTask progressMonitor;
    /**
     * A running count over the whole document that is never reset; it serves as the progress
     * value.
     */
    private int elementCount;
    /**
     * Placeholder until a subclass sets the real title; it is also shown in the progress message.
     */
    protected String title = "<unbekannt>";
    protected QuestionnaireKind2 currentItem;

    protected PqsImportHandler(PqsImportTask progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public final String getTitle() {
        return title;
    }

    public final QuestionnaireKind2 getCurrentItem() {
        return currentItem;
    }

    /** The kind of the imported settings (see getCurrentItem). */
    public final QuestionnaireKind2 getKind() {
        return getCurrentItem();
    }

    /** The name of the imported settings (see getTitle). */
    public final String getSettingName() {
        return getTitle();
    }

    /** Stores the imported settings under the name; see createQuestionnaire. */
    public final ListItem2 saveSetting(String name, Evaluation adminEvaluation, Evaluation roughEvaluation) {
        return createQuestionnaire(name, adminEvaluation, roughEvaluation);
    }

    public abstract ListItem2 createQuestionnaire(String name, Evaluation adminEvaluation, Evaluation roughEvaluation);

    public abstract boolean validate(ListItem2 questionnaire) throws IOException;

    protected abstract void readRoot(Attributes atts);

    protected abstract void readIntlVal(Attributes atts);

    protected abstract void readLogo(Attributes atts);

    protected abstract void readLogoData(Attributes atts);

    protected abstract void readIntro(Attributes atts);

    protected abstract void readHeading(Attributes atts);

    protected abstract void readHeader();

    protected abstract void readFooter();

    protected abstract void readFontSizes(Attributes atts);

    protected abstract void readQuestionnaireText(Attributes atts);

    protected abstract void readExtro(Attributes atts);

    protected abstract void endIntlVal();

    protected abstract void endLogoData();

    protected abstract void endIntro();

    protected abstract void endHeading();

    protected abstract void endHeader();

    protected abstract void endFooter();

    protected abstract void endQuestionnaireText();

    protected abstract void endExtro();

    protected abstract void addText(String s);

    @Override
    public final void characters(char[] chars, int startIndex, int endIndex) {
        // Base64 mode: raw characters are forwarded and nothing reaches addText.
        if (base64Out != null) {
            try {
                // The third parameter is used as a length, as SAX passes start and length, so
                // start 10 with 5 yields indices 10 to 14. Each char is narrowed to a byte.
                for (int i = startIndex; i < startIndex + endIndex; i++) {
                    base64Out.write((byte) chars[i]);
                }
            } catch (IOException e) {
                logger.error("While reading base64 data", e);
                // The rest of this chunk is abandoned, but later character calls still try to
                // write.
                exception = e;
            }
            return;
        }
        // Copies exactly the chunk. SAX may split one text node over several calls, so addText can
        // receive it in pieces.
        char [] chars1 = new char[endIndex];
        System.arraycopy(chars, startIndex, chars1, 0, endIndex);
        final String s = new String(chars1);
        addText(s);
    }

    @Override
    public void startElement(String uri, String localName, @NonNls String qName, Attributes atts) {
        // Incremented before dispatch, so unknown elements also advance the progress count.
        elementCount++;
        if (progressMonitor != null)
            progressMonitor.fireProgress(elementCount, progressMonitor.formatLevel, "Papierfragebogeneinstellung importieren", title);
        // root (read from attributes)
        if (qName.equals("PQS")) {
            readRoot(atts);
            return;
        }
        // intlval (read from attributes)
        if (qName.equals("PQSINTLVAL")) {
            readIntlVal(atts);
            return;
        }
        // logo (read from attributes)
        if (qName.equals("PQSLOGO")) {
            readLogo(atts);
            return;
        }
        // logodata (read from attributes)
        if (qName.equals("PQSLOGODATA")) {
            readLogoData(atts);
            return;
        }
        // intro (read from attributes)
        if (qName.equals("PQSINTRO")) {
            readIntro(atts);
            return;
        }
        // heading (read from attributes)
        if (qName.equals("PQSHEADING")) {
            readHeading(atts);
            return;
        }
        // header
        if (qName.equals("PQSHEADER")) {
            readHeader();
            return;
        }
        // footer
        if (qName.equals("PQSFOOTER")) {
            readFooter();
            return;
        }
        // fontsizes (read from attributes)
        if (qName.equals("PQSFONTSIZES")) {
            readFontSizes(atts);
            return;
        }
        // questionnairetext (read from attributes)
        if (qName.equals("PQSQUESTIONNAIRETEXT")) {
            readQuestionnaireText(atts);
            return;
        }
        // extro (read from attributes)
        if (qName.equals("PQSEXTRO")) {
            readExtro(atts);
            return;
        }
    }

    @Override
    public void endElement(String uri, String localName, @NonNls String qName) {
        // root (Dieses Element abschliessen)
        if (qName.equals("PQS")) {
            return;
        }

        // intlval (Dieses Element abschliessen)
        if (qName.equals("PQSINTLVAL")) {
            endIntlVal();
            return;
        }

        // logo (Dieses Element abschliessen)
        if (qName.equals("PQSLOGO")) {
            return;
        }

        // logodata (Dieses Element abschliessen)
        if (qName.equals("PQSLOGODATA")) {
            endLogoData();
            return;
        }

        // intro (Dieses Element abschliessen)
        if (qName.equals("PQSINTRO")) {
            endIntro();
            return;
        }

        // heading (Dieses Element abschliessen)
        if (qName.equals("PQSHEADING")) {
            endHeading();
            return;
        }

        // header (Dieses Element abschliessen)
        if (qName.equals("PQSHEADER")) {
            endHeader();
            return;
        }

        // footer (Dieses Element abschliessen)
        if (qName.equals("PQSFOOTER")) {
            endFooter();
            return;
        }

        // questionnairetext (Dieses Element abschliessen)
        if (qName.equals("PQSQUESTIONNAIRETEXT")) {
            endQuestionnaireText();
            return;
        }

        // extro (Dieses Element abschliessen)
        if (qName.equals("PQSEXTRO")) {
            endExtro();
            return;
        }
    }

    public final String getErrorMessage() {
        // Returns null when no failure was recorded, otherwise the exception's toString text.
        if (exception == null)
            return null;
        else
            return exception.toString();
    }

    public static int getIntAttribute(Attributes atts, @NonNls String name) {
        // A missing or unparseable attribute gives 0, for example "12" gives 12 and "abc" gives 0.
        if (atts.getValue(name) == null)
            return 0;
        try {
            return Integer.parseInt(atts.getValue(name));
        } catch (NumberFormatException ignore) {
            return 0;
        }
    }

    protected static boolean getBooleanAttribute(Attributes atts, @NonNls String name) {
        // Boolean.valueOf is true only for "true", ignoring case, so a missing attribute or any
        // other text gives false.
        return Boolean.valueOf(atts.getValue(name));
    }

}
