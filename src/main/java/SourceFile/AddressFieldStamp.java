package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;

import org.apache.log4j.Logger;

/**
 * PDF stamp that prints an address into a Rectangle with a certain Font on the first page.
 */
public class AddressFieldStamp extends PageStamper {
    private static final Logger logger = Logger.getLogger(AddressFieldStamp.class);

    private float x; // in points, origin: bottom left
    private float y;
    private float width;
    private float height;
    private String template;
    private FontFamily font;
    // the StampField the stamp was created from, null otherwise
    private StampField el;
    // the evaluation whose data fill the placeholders; the current one when not known
    private Evaluation evaluation;


    /**
     * Helvetica at the element's font size. The element is kept so prepare can store an address
     * record for it.
     */
    private AddressFieldStamp(StampField field) {
        this(field.getRectangle(), field.getTextValue(), FontFamily.createFromName("Helvetica", field.getFontSize(), Font.NORMAL));
        this.el = field;
    }

    /**
     * Address field stamp constructor.
     * Creates a stamp for the address field.
     *
     * @param field    Rectangle
     * @param template String
     * @param font     Font
     */
    private AddressFieldStamp(Rectangle field, String template, FontFamily font) {
        // The rectangle is converted to points, and y becomes the lower edge measured from the
        // bottom of an A4 page.
        x = PdfUtils.cmToPoints(field.getLeft());
        width = PdfUtils.cmToPoints(field.getWidth());
        height = PdfUtils.cmToPoints(field.getHeight());
        // Example with values already in points: getBottom 100 and height 50 on an 842 pt A4 page
        // give y = 842 - 100 - 50 = 692.
        y = PageSize.A4.getHeight() - PdfUtils.cmToPoints(field.getBottom()) - height;
        this.template = template;
        this.font = font;
    }

    /**
     * Render the address for the given contact at the cached position, in the cached font.
     *
     * @param participant to get information from
     * @param cb          the overlay pdf page to draw into
     */
    public final void drawAddress(ParticipantRecord participant, PdfContentByte cb) {
        try {
            final String text = formatAddress(participant);

            final Paragraph para = new Paragraph();
            PdfFormatter.addTextToPhrase(para, text, font, null, PdfFormatter.lineSpacing);
            final ColumnText columnText = new ColumnText(cb);
            columnText.setSimpleColumn(x, y, x + width, y + height);
            // Leading is 3 pt fixed plus 1 times the font size, so a 10 pt font gives 13 pt lines.
            columnText.setLeading(3, 1);
            columnText.setText(para);
            columnText.setAlignment(Element.ALIGN_LEFT);
            int status = columnText.go();
            if ((status & ColumnText.NO_MORE_TEXT) == 0) { // first bit false: did not finish -> overflow
                // Overflow throws instead of cutting the address short.
                throw new AppException("Der Text ist zu lang für das Adressfeld: " + text);
            }
        } catch (Throwable t) {
            // Any throwable, checked ones included, propagates unchanged without wrapping.
            throw sneakyThrow(t);
        }
    }

    /**
     * Formats the address for the given contact from the template.
     *
     * @param participant to get information from
     * @return the formatted address string
     */
    public String formatAddress(ParticipantRecord participant) {
        Language lang = AppContext.getLanguage();
        return AddressFormatter.replaceDocumentPlaceholders(participant, evaluation != null ? evaluation : AppContext.getCurrentEvaluation(), template);
    }

    @Override
    public final void drawPage(int page, PdfContentByte cb) {
        // With no participant given, the address is drawn for ParticipantRecord.PSEUDONYM.
        drawAddress(ParticipantRecord.PSEUDONYM, cb);
    }

    @Override
    protected final void reserveSpace(PdfWriter writer, Document document) {
        // getVerticalPosition(false) is measured from the bottom of the page, so A4 height minus
        // it is the height already used from the top.
        final float currentSpaceLeft = writer.getVerticalPosition(false); //distance from bottom
        // The blank paragraph only carries the spacing that pushes the following content down.
        Paragraph para = new Paragraph(" ");
        para.setSpacingAfter(Math.max(0f, getTopOffset() - (PageSize.A4.getHeight() - currentSpaceLeft) + PdfUtils.cmToPoints(0.5f)));
        try {
            document.add(para);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final StampMode getStampMode() {
        return StampMode.FIRST_PAGE;
    }

    /**
     * Creates the address stamp for questionnaires.
     *
     * @param el the evaluation
     * @return address stamp object, or null if there is no active address field
     */
    public static AddressFieldStamp forQuestionnaire(Evaluation el) {
        // A missing or inactive "Adressfeld" element gives null, so callers must handle having no
        // stamp.
        StampField field = StampField.find("Adressfeld", StampFieldTarget.QUESTIONNAIRE, el);
        if (field != null && field.isActive()) {
            return new AddressFieldStamp(field);
        }
        return null;
    }

    /**
     * Creates the address stamp for cover letters.
     *
     * @param el the evaluation
     * @return address stamp object, or null if there is no active address field
     */
    public static AddressFieldStamp forCoverLetter(Evaluation el) {
        StampField field =  StampField.find("Adressfeld", StampFieldTarget.COVER_LETTER, el);
        if (field != null && field.isActive()) {
            return new AddressFieldStamp(field);
        }
        return null;
    }

    /**
     * @param page - page registry id
     * @return address stamp object, or null if there is no address record
     */
    public static AddressFieldStamp forAddressRecord(final int page) {
        // Built from a stored record, so el stays null and prepare does nothing for this stamp.
        QuestionnaireStampField address = QuestionnaireStampField.find("Adressfeld", page);
        if (address != null) {
            return new AddressFieldStamp(address.getRectangle(), address.getText(), FontFamily.createFromName("Helvetica", address.getFontSize(), Font.NORMAL));
        }
        return null;
    }

    /**
     * Stores the address field for the page registry entry if it has none yet.
     *
     * @param pageRegistry - the page registry basic data
     */
    @Override
    public final void prepare(Questionnaire pageRegistry) {
        // Only stamps built from an active element store a record. An existing record for the same
        // name and page is left as is, so repeated calls add nothing.
        if (this.el != null && el.isActive()) {
            QuestionnaireStampField address = QuestionnaireStampField.find(el.getFieldName(), pageRegistry.getId().intValue());
            if (address == null) {
                QuestionnaireStampField.create(pageRegistry, el.getFieldName(), el.getPosX(), el.getPosY(), el.getWidth(),
                                el.getHeight(), el.getTextValue(), el.getFontSize());
            }
        }
    }

    /**
     * Returns the distance from the top of the page to the lower edge of the address field.
     *
     * @return offset
     */
    public final float getTopOffset() {
        // By the y formula this equals the converted getBottom plus the height.
        return PageSize.A4.getHeight() - y;
    }

    @Override
    public final void drawPage(Object participant, int page, PdfContentByte cb) {
        // participant must be a ParticipantRecord, otherwise the cast throws ClassCastException.
        drawAddress((ParticipantRecord) participant, cb);
    }

    /** The address stamp of the evaluation's questionnaires; see forQuestionnaire. */
    public static AddressFieldStamp forEvaluation(Evaluation el) {
        return withEvaluation(forQuestionnaire(el), el);
    }

    /** The same as forEvaluation. */
    public static AddressFieldStamp createFor(Evaluation el) {
        return forEvaluation(el);
    }

    /** The address stamp of the evaluation's cover letters; see forCoverLetter. */
    public static AddressFieldStamp create(Evaluation el) {
        return withEvaluation(forCoverLetter(el), el);
    }

    /** The address stamp stored for the printed questionnaire with that code; see forAddressRecord. */
    public static AddressFieldStamp forCode(int code) {
        return forAddressRecord(code);
    }

    private static AddressFieldStamp withEvaluation(AddressFieldStamp stamp, Evaluation el) {
        if (stamp != null) {
            stamp.evaluation = el;
        }
        return stamp;
    }

    /** The space the address field takes from the top of the page; text starts below it. */
    public final float getHeight() {
        return getTopOffset();
    }

    /** The address text for the participant, as drawn into the field. */
    public final String addressFor(ParticipantRecord participant) {
        return formatAddress(participant);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown. The return
        // type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
