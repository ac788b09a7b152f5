/*
 * Background task that writes one cover letter PDF to the output file. When the evaluation has a
 * pre-print cover PDF, the letter text and the address block are stamped onto page 1 of a copy of
 * it. Otherwise a fresh document is built with an optional logo, the address block and justified
 * text. configure must run before execute, because execute reads the addressee, the participant
 * record and the output file it sets. Both paths fill document placeholders first and survey
 * placeholders second, and they wrap PDF and I/O failures in CatalogException.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class CoverLetterJob extends BackgroundTask {

    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    private Evaluation config;

    private Course2 addressee;

    private ParticipantRecord paperType;

    private File outputFile;

    private PdfEncryptor writerConfigurer;

    private AddressFieldStamp signatureBlock;

    /**
     * Package-visible so that PreviewPageEvent can decide at each page end whether to stamp the
     * preview header.
     */
    boolean singlePage;

    static {
        Logger.getLogger(CoverLetterJob.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param cfg evaluation object for the relevant survey
     * @param f sets up the PDF writer before the document is opened
     * @param singlePage true for a preview addressed to the pseudonym participant
     */
    public CoverLetterJob(Evaluation cfg, PdfEncryptor f, boolean singlePage) {
        config = cfg;
        writerConfigurer = f;
        this.singlePage = singlePage;
        // The address block may be null; every use in execute checks it first.
        signatureBlock = AddressFieldStamp.create(config);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    public final void configure(Course2 training, ParticipantRecord pt, File outputFile) {
        // These three values are read by execute, so they must be set before it runs.
        this.addressee = training;
        this.paperType = pt;
        this.outputFile = outputFile;
    }

    @Override
    public void execute() {
        // An existing pre-print cover PDF selects the stamping path; the else branch builds a new
        // document.
        if (EvalImage.exists(
                "coverpdf", config.getId().intValue(), ImageType.PRE_PRINT_PDF)) {
            PdfReader reader = null;
            FileOutputStream fos = null;
            try {
                String infile = EvalImage.find(
                        "coverpdf", config, ImageType.PRE_PRINT_PDF).getFile().getAbsolutePath();
                reader = new PdfReader(infile);
                fos = new FileOutputStream(outputFile);
                PdfStamper stamper = new PdfStamper(reader, fos);

                // text
                PdfContentByte cb = stamper.getOverContent(1);
                // The margin setting is divided by 10 before being passed as centimetres. The same
                // value serves as the side and bottom inset and as the initial top offset.
                float toppos = PdfUtils.cmToPoints(config.getCoverLetterMargin() / 10.0f);
                float x = toppos;
                // The address block is drawn only for known participant subtypes. A single-page
                // preview draws page 1, and otherwise the address for the configured participant
                // record is drawn. Its height then becomes the top offset, so the text starts
                // below it.
                if (signatureBlock != null && config.getParticipantType().isKnownSubtype()) {
                    if (singlePage) {
                        signatureBlock.drawPage(1, cb);
                    }
                    else {
                        signatureBlock.drawAddress(paperType, cb);
                    }
                    toppos = signatureBlock.getHeight();
                }
                // The covLetTop property overrides both the margin and the block height, using the
                // same divide-by-10 scaling.
                if (EvalProperty.isSet("covLetTop", config)) {
                    toppos = PdfUtils.cmToPoints(EvalProperty.get("covLetTop", config).getNumber() / 10.0f);
                }

                String text = config.getCoverLetterText();
                text = AddressFormatter.replaceDocumentPlaceholders(paperType, config, text);
                text = AddressFormatter.replaceSurveyPlaceholders(addressee, text);
                if (!Stuff.isEmpty(text)) {
                    String fontname = "Helvetica";
                    if (EvalProperty.isSet("covLetFont", config)) {
                        fontname = EvalProperty.get("covLetFont", config).getText();
                    }
                    FontFamily fl = FontFamily.createFromName(fontname, config.getCoverLetterFontSize(), Font.NORMAL);
                    Paragraph p = new Paragraph();
                    p.setAlignment(Paragraph.ALIGN_LEFT);
                    PdfFormatter.addTextToPhrase(p, text, fl, null, PdfFormatter.lineSpacing);
                    ColumnText ct = new ColumnText(cb);
                    // The column is laid out on A4 dimensions, whatever the template's page size.
                    // Its top edge sits toppos below the page top.
                    ct.setSimpleColumn(
                            x, x, PageSize.A4.getWidth() - x, PageSize.A4.getHeight() - toppos);
                    ct.setLeading(3, 1);
                    ct.setText(p);
                    ct.setAlignment(Element.ALIGN_LEFT);
                    // If go() does not report NO_MORE_TEXT, the text overflowed the column. The
                    // letter is then rejected with a German message instead of being silently cut.
                    int result = ct.go();
                    boolean fits = ((result & ColumnText.NO_MORE_TEXT) != 0);
                    if (!fits) {
                        throw new CatalogException(
                                "Der Text ist zu lang für das Anschreiben: " + text);
                    }
                }
                // Closing the stamper writes the stamped copy; an exception thrown above skips
                // this call.
                stamper.close();
            }
            catch (DocumentException e) {
                throw new CatalogException(e);
            }
            catch (IOException e) {
                throw new CatalogException(e);
            }
            finally {
                // The reader and the stream are closed on every path. A failing stream close is
                // ignored.
                if (reader != null) {
                    reader.close();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                        // already closed or not closable; nothing more to do
                    }
                }
            }
        }
        else {
            Document document = new Document();
            try {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                // The configurer is applied before the document is opened, as the constructor's
                // contract requires.
                writerConfigurer.apply(writer, document);
                // The page event stamps the preview header on each page when singlePage is set.
                PreviewPageEvent pageEvent = new PreviewPageEvent(this);
                writer.setPageEvent(pageEvent);
                // prepare
                float margin = PdfUtils.cmToPoints(config.getCoverLetterMargin() / 10.0f);
                document.setMargins(margin, margin, margin, margin);
                document.open();

                PdfContentByte cb = writer.getDirectContent();

                boolean logoDrawn = false;
                // The logo sits at the right with text wrapping, so the letter text can flow
                // beside it.
                if (EvalImage.exists("cover.letter.logo", config.getId().intValue(), ImageType.PAPER_LOGO)) {
                    EvalImage img = EvalImage.find("cover.letter.logo", config, ImageType.PAPER_LOGO);
                    Image i = Image.getInstance(img.getFile().getAbsolutePath());
                    AbstractCreatePaper.scaleImage(i, img.getName());
                    i.setAlignment(Image.RIGHT | Image.TEXTWRAP);
                    document.add(i);
                    logoDrawn = true;
                }

                if (signatureBlock != null && config.getParticipantType().isKnownSubtype()) {
                    // An empty paragraph with spacing equal to the block height reserves room in
                    // the text flow. The address itself is drawn directly on the page content at a
                    // fixed position.
                    Paragraph prop = new Paragraph();
                    prop.setSpacingBefore(signatureBlock.getHeight());
                    prop.setLeading(0.0f);
                    document.add(prop);

                    if (singlePage) {
                        signatureBlock.drawPage(1, cb);
                    } else {
                        signatureBlock.drawAddress(paperType, cb);
                    }
                    // something is already placed above the text if there is a logo or a non-empty address
                    logoDrawn = logoDrawn
                            || (!Stuff.isEmpty(
                            signatureBlock.addressFor(singlePage ? ParticipantRecord.PSEUDONYM : paperType)));
                }

                String text = config.getCoverLetterText();
                text = AddressFormatter.replaceDocumentPlaceholders(paperType, config, text);
                text = AddressFormatter.replaceSurveyPlaceholders(addressee, text);

                // When there is no logo, no address and no text, a single space is written so the
                // document still gets content before it is closed.
                if (!logoDrawn && Stuff.isEmpty(text)) {
                    text = " ";
                }
                // Unlike the stamping path, this path always uses Helvetica and ignores the
                // covLetFont property; the text is justified rather than left-aligned.
                FontFamily fl = FontFamily.createFromName("Helvetica", config.getCoverLetterFontSize(), Font.NORMAL);
                Paragraph p = new Paragraph();
                p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
                PdfFormatter.addTextToPhrase(p, text, fl, null, PdfFormatter.lineSpacing);
                document.add(p);
            }
            catch (DocumentException e) {
                throw new CatalogException(e);
            }
            catch (IOException e) {
                throw new CatalogException(e);
            }
            finally {
                // Closing only an opened document writes the file. A failure before open leaves
                // nothing to close.
                if (document.isOpen()) {
                    document.close();
                }
            }
        }
    }

    @Override
    public String getName() {
        return "Anschreiben erzeugen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
