/*
 * Base for report elements that turn survey items into a PDF through the com.lowagie iText API or
 * into a DOCX package through docx4j. drawItem and writeItem send each SurveyElement by its type
 * to the matching abstract hook for that format, and only questions give a Boolean back.
 * assignSettings pushes one set of styles and a layout into many elements at once, and the
 * protected getters read them back. renderPdf, renderDocx and prepare do nothing here, so a
 * subclass only has to override the ones it needs.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;

import java.util.List;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Base for report elements written to PDF or DOCX; styles left null fall back to PdfFormatter
 * defaults.
 */
public abstract class AbstractReportBase
{
    private static final Logger LOG = Logger.getLogger(AbstractReportBase.class);

    /**
     * Package-private with no fallback getter, so it stays null unless assignSettings supplies a
     * value.
     */
    FontFamily baseStyle;
    private FontFamily titleStyle;
    private FontFamily headingStyle;
    private FontFamily textStyle;
    private FontFamily footerStyle;
    private PercentSize layout;

    /**
     * Stores the same object references in every element, so changing a shared FontFamily later
     * affects all of them. An empty elements array changes nothing, and passing null for a style
     * sends that element back to the default in its getter.
     */
    public static void assignSettings(FontFamily baseStyle, FontFamily titleStyle, FontFamily headingStyle, FontFamily textStyle, FontFamily footerStyle, PercentSize layout, AbstractReportBase... elements)
    {
        for (AbstractReportBase element : elements)
        {
            element.baseStyle = baseStyle;
            element.titleStyle = titleStyle;
            element.headingStyle = headingStyle;
            element.textStyle = textStyle;
            element.footerStyle = footerStyle;
            element.layout = layout;
        }
    }

    /**
     * Empty by default; a subclass that writes PDF output without role or language options
     * overrides this.
     */
    void renderPdf(Document document, PdfWriter writer, Course2 course, Person person, String subjectText)
    {
    }

    void renderDocx(WordprocessingMLPackage wmlp, Course2 course, Person person, String subjectText)
    {
    }

    /**
     * The options variants also get the InstructorRole and Language, and each subclass must
     * implement them for both formats.
     */
    abstract void renderPdfWithOptions(Document document, PdfWriter writer, Course2 course, Person person, InstructorRole role, Language language) throws DocumentException;

    abstract void renderDocxWithOptions(WordprocessingMLPackage wmlp, Course2 course, Person person, InstructorRole role, Language language) throws Docx4JException;


    /**
     * Called before the items are drawn into the PDF, to set up the element's output.
     */
    abstract void beginPdf(Document document, PdfWriter writer) throws DocumentException;

    abstract void beginDocx(WordprocessingMLPackage wmlp) throws Docx4JException;

    abstract void drawTitle(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException;

    abstract void writeTitle(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException;

    abstract void drawSubHeading(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException;

    abstract void writeSubHeading(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException;

    abstract void drawExplanation(com.lowagie.text.Document document, SurveyElement item) throws DocumentException;

    abstract void writeExplanation(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException;

    abstract void drawScaleHeading(SurveyElement item) throws DocumentException;

    abstract void writeScaleHeading(SurveyElement item) throws Docx4JException;

    abstract void drawFullWidthImage(SurveyElement item) throws DocumentException;

    abstract void writeFullWidthImage(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException;

    abstract void drawScaleFooter(Document document, PdfContentByte cb) throws DocumentException;

    abstract void writeScaleFooter(WordprocessingMLPackage wmlp) throws Docx4JException;

    /**
     * Unlike the other hooks, this returns a result, and drawItem passes it straight on to its
     * caller.
     */
    abstract boolean drawQuestion(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException;

    abstract boolean writeQuestion(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException;

    abstract void drawPageBreak(Document document, PdfContentByte cb) throws DocumentException;

    abstract void writePageBreak(WordprocessingMLPackage wmlp) throws Docx4JException;

    /**
     * Defaults to false; a subclass returns true if its output should not be split.
     */
    public boolean isKeepTogether()
    {
        return false;
    }

    /**
     * The space left is the current vertical position, read without forcing a new line, minus the
     * bottom margin. For example, position 120 with margin 36 leaves 84, so a request for 100
     * starts a new page, while a request for 80 stays on the current page.
     */
    protected static void ensureSpace(Document document, PdfWriter writer, int necessarySpace)
    {
        float remain = writer.getVerticalPosition(false) - document.bottomMargin();
        LOG.debug("remain = " + remain + "; necessarySpace = " + necessarySpace);
        if (remain < necessarySpace)
        {
            document.newPage();
        }
    }

    /**
     * Returns the Boolean from drawQuestion for questions and null for every other type. Callers
     * must therefore handle null as well as true and false.
     */
    public final Boolean drawItem(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException
    {
        switch (item.type)
        {
            case QUESTION:
                return drawQuestion(document, cb, writer, item);
            case EXPLANATION:
                drawExplanation(document, item);
                break;

            case TITLE:
                drawTitle(document, cb, writer, item);
                break;
            case SUB_HEADING:
                drawSubHeading(document, cb, writer, item);
                break;
            case IMAGE_FULL_WIDTH:
                // The scale heading and full-width image hooks get only the item, not the
                // document, so they cannot write to it through this call.
                drawFullWidthImage(item);
                break;

            case SCALE_HEADING:
                drawScaleHeading(item);
                break;
            case SCALE_FOOTER:
                drawScaleFooter(document, cb);
                break;

            // Distance items produce no output at all.
            case MANUAL_PAPER_DISTANCE:
                break;
            case MANUAL_PAPER_PAGE_BREAK:
                drawPageBreak(document, cb);
                break;
            // The three selection types produce no output; they are only logged as errors, and
            // null is returned.
            case TUTOR_SELECT:
            case DOZENT_SELECT:
            case ITERATING_DOZENT_SELECT:
                LOG.error("not possible for results?");
                break;
            // Any type value not listed above stops rendering with an IllegalStateException.
            default:
                throw new IllegalStateException("unknown type " + item.type);
        }
        return null;
    }

    /**
     * The DOCX counterpart of drawItem, with the same return rule: the question's Boolean, or null
     * for every other type.
     */
    public final Boolean writeItem(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException
    {
        switch (item.type)
        {
            case QUESTION:
                return writeQuestion(wmlp, item);
            case EXPLANATION:
                writeExplanation(wmlp, item);
                break;

            case TITLE:
                writeTitle(wmlp, item);
                break;
            case SUB_HEADING:
                writeSubHeading(wmlp, item);
                break;
            case IMAGE_FULL_WIDTH:
                writeFullWidthImage(wmlp, item);
                break;

            case SCALE_HEADING:
                writeScaleHeading(item);
                break;
            case SCALE_FOOTER:
                writeScaleFooter(wmlp);
                break;

            case MANUAL_PAPER_DISTANCE:
                break;
            case MANUAL_PAPER_PAGE_BREAK:
                writePageBreak(wmlp);
                break;
            case TUTOR_SELECT:
            case DOZENT_SELECT:
            case ITERATING_DOZENT_SELECT:
                LOG.error("not possible for results?");
                break;
            default:
                throw new IllegalStateException("unknown type " + item.type);
        }
        return null;
    }

    /**
     * Empty hook that gets the caches, the course entries and a progress task with a base percent
     * and a delta, for subclasses that compute data before rendering.
     */
    public void prepare(final ComparisonCache comparisonCache, final GroupingCalculator groupingEngine, final List courseEntries, BackgroundTask pt, int basePercent, final int deltaPercent)
    {
    }

    public abstract ItemPolicy getFilter();

    /**
     * Prefers the style given by assignSettings and otherwise uses the PdfFormatter default; the
     * getters below follow the same rule.
     */
    protected final FontFamily getTitleStyle()
    {
        if (titleStyle != null)
            return titleStyle;
        return PdfFormatter.getDefaultTitleStyle();
    }

    protected final FontFamily getHeadingStyle()
    {
        if (headingStyle != null)
            return headingStyle;
        return PdfFormatter.getDefaultHeadingStyle();
    }

    protected final FontFamily getTextStyle()
    {
        if (textStyle != null)
            return textStyle;
        return PdfFormatter.getDefaultTextStyle();
    }

    protected final FontFamily getFooterStyle()
    {
        if (footerStyle != null)
            return footerStyle;
        return PdfFormatter.getDefaultFooterStyle();
    }

    /**
     * Falls back to the static defaultLayout field, whereas the style getters above call
     * PdfFormatter methods.
     */
    protected final PercentSize getLayout()
    {
        if (layout != null)
            return layout;
        return PdfFormatter.defaultLayout;
    }
}
