package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.log4j.Logger;

/**
 * Superclass for PDF page stamps. The stamp mode decides which pages of a document get the stamp.
 */
public abstract class PageStamper {
    private static final Logger logger = Logger.getLogger(PageStamper.class);

    /**
     * Draws the stamp for the given participant on the pages chosen by the stamp mode.
     *
     * @param participant to get information from
     * @param reader      the reader giving the page count
     * @param pcb         the stamper whose over content is drawn into
     */
    public final void stampPages(Object participant, PdfReader reader, PdfStamper pcb) {
        // Page numbers start at 1 and both bounds are inclusive.
        int total = reader.getNumberOfPages();
        int lower;
        int upper;
        switch (getStampMode()) {
            case FIRST_PAGE:
                lower = 1;
                upper = 1;
                break;
            case ALL_PAGES:
                lower = 1;
                upper = total;
                break;
            case ALL_BUT_FIRST_PAGE:
                lower = 2;
                upper = total;
                break;
            default:
                // Reached only by a StampMode constant that is not handled above.
                throw new IllegalArgumentException("Unknown stamp mode");
        }
        // Example: ALL_BUT_FIRST_PAGE on 5 pages stamps pages 2 to 5. On a single page lower
        // exceeds upper and nothing is drawn.
        for (int page = lower; page <= upper; page++) {
            drawPage(participant, page, pcb.getOverContent(page));
        }
    }

    public final void apply(Object participant, PdfReader reader, PdfStamper stamper) {
        stampPages(participant, reader, stamper);
    }

    public final void apply(PdfReader reader, PdfStamper stamper) {
        stampPages(reader, stamper);
    }

    /**
     * Draws the stamp on the pages chosen by the stamp mode, without a participant.
     *
     * @param reader the reader giving the page count
     * @param pcb    the stamper whose over content is drawn into
     */
    public final void stampPages(PdfReader reader, PdfStamper pcb) {
        // Same page ranges as the participant variant, so keep both switches in step.
        int total = reader.getNumberOfPages();
        int lower;
        int upper;
        switch (getStampMode()) {
            case FIRST_PAGE:
                lower = 1;
                upper = 1;
                break;
            case ALL_PAGES:
                lower = 1;
                upper = total;
                break;
            case ALL_BUT_FIRST_PAGE:
                lower = 2;
                upper = total;
                break;
            default:
                throw new IllegalArgumentException("Unknown stamp mode");
        }
        for (int page = lower; page <= upper; page++) {
            drawPage(page, pcb.getOverContent(page));
        }
    }

    /**
     * Reserves space for the stamp if the upcoming page is one this stamp applies to.
     *
     * @param writer   the PdfWriter of the document
     * @param document the PdfDocument
     */
    public final void onPageStart(PdfWriter writer, Document document) {
        // This is the number of the page being started, so 1 on the first page.
        int currentPageUpcoming = writer.getPageNumber();
        switch (getStampMode()) {
            case FIRST_PAGE:
                // FIRST_PAGE reserves space only on page 1.
                if (currentPageUpcoming > 1) {
                    return;
                }
                break;
            case ALL_PAGES:
                break;
            case ALL_BUT_FIRST_PAGE:
                // ALL_BUT_FIRST_PAGE skips page 1.
                if (currentPageUpcoming < 2) {
                    return;
                }
                break;
            default:
                // Reached only by a StampMode constant that is not handled above.
                throw new IllegalArgumentException("Unknown stamp mode");
        }
        reserveSpace(writer, document);
    }

    /**
     * Called at the start of a page of a generated document: keeps room for the stamp on the
     * pages it applies to.
     */
    public final void stamp(PdfWriter writer, Document document) throws DocumentException {
        onPageStart(writer, document);
    }

    /** Lets the stamp take what it needs from the questionnaire the document was made for. */
    public final void store(Questionnaire questionnaire) {
        prepare(questionnaire);
    }

    /**
     * Adds padding to the document to keep room for the stamp.
     *
     * @param writer   the writer
     * @param document the document
     */
    protected abstract void reserveSpace(PdfWriter writer, Document document);

    /**
     * Draw a page for the given participant.
     *
     * @param participant to fetch information from
     * @param page        the page to render
     * @param cb          the overlay pdf page to draw into
     */
    protected abstract void drawPage(Object participant, int page, PdfContentByte cb);

    /**
     * Draw a page.
     *
     * @param page the page to render
     * @param cb   the overlay pdf page to draw into
     */
    protected abstract void drawPage(int page, PdfContentByte cb);

    /**
     * Prepares the stamp for the given page registry entry.
     *
     * @param registry - the page registry basic data
     */
    public abstract void prepare(Questionnaire registry);

    /**
     * Which pages does this stamp apply to?
     *
     * @return which pages this stamp applies to
     */
    protected abstract StampMode getStampMode();
}
