package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.log4j.Logger;

/**
 * PDF stamp that draws the participant's barcode on every page.
 */
public class CalibrationStamp extends PageStamper {
    private static final Logger logger = Logger.getLogger(CalibrationStamp.class);

    /**
     * Render a barcode for the placeholder id 12345.
     *
     * @param page the page to render
     * @param cb   the overlay pdf page to draw into
     */
    @Override
    protected final void drawPage(int page, PdfContentByte cb) {
        // Without a participant the fixed id 12345 is encoded and "Pseudonym" is the label.
        final String barcodeText = BarcodeDecoder.toBarcodeText(12345);
        AbstractCreatePaper.drawBarcode(barcodeText, "", "Pseudonym", cb, null);
    }

    /**
     * Reserves nothing, so the page layout is not shifted for the barcode.
     */
    @Override
    protected final void reserveSpace(PdfWriter writer, Document document) {

    }

    @Override
    public final void prepare(Questionnaire pageRegistry) {

    }

    @Override
    protected final StampMode getStampMode() {
        return StampMode.ALL_PAGES;
    }

    @Override
    protected final void drawPage(Object participant, int page, PdfContentByte cb) {
        // participant must be a ParticipantRecord. Its id is encoded and its pseudonym is the
        // label.
        final ParticipantRecord contact = (ParticipantRecord) participant;
        final String barcodeText = BarcodeDecoder.toBarcodeText(contact.getId().intValue());
        AbstractCreatePaper.drawBarcode(barcodeText, "", contact.getPseudonym(), cb, null);
    }
}
