/*
 * Base for one printable report section that renders to PDF through iText and to Word through
 * docx4j. Subclasses supply the score intake, both render methods and the collected items. The
 * other hooks default to doing nothing, an unencrypted encryptor, a plain new Document, and a null
 * subtitle and file name.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;

import java.util.Collection;

import org.apache.log4j.Logger;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public abstract class AbstractPrintableSection implements NamedItem, ShortTitled {

    /**
     * Score collectors handed in at construction; the same array reference is kept.
     */
    ScoreCollector[] scores;

    protected AbstractPrintableSection(ScoreCollector[] scores) {
        this.scores = scores;
    }

    public abstract void addScores(ScoreCollector score);

    public abstract void renderPdfSection(Document doc,
                                          PdfWriter writer,
                                          PdfContentByte canvas,
                                          Language language) throws ReportException;

    public abstract void renderDocxSection(
        WordprocessingMLPackage wordMLPackage,
        Language language);

    /**
     * Default encryption level is NONE; subclasses override this to change it.
     */
    protected PdfEncryptor createEncryptor() {
        return new PdfEncryptor(EncryptionLevel.NONE);
    }

    /**
     * Hook called before PDF rendering; it is empty by default.
     */
    public void beginPdf(Document doc, PdfWriter writer) {
    }

    public void beginDocx(
        WordprocessingMLPackage wordMLPackage) {
    }

    public Document createDocument() {
        return new Document();
    }

    public abstract Collection collectItems();

    /**
     * By default all four values are ignored, so this method sets no title, subject or author on
     * the output.
     */
    public void setMetadata(String title, String subject, String author,
                            String fileName) {
        // trivial
    }

    public String getSubtitle() {
        return null;
    }

    /**
     * Explicit output file name of this section, or null to let the file namer derive one.
     */
    public String getFileName() {
        return null;
    }

    /**
     * Writes the section's table as CSV. Sections without a result table have no CSV form, so
     * the default writes no file.
     */
    public void exportCsv(String csvFileName, String separator, String quoteChar, String lineSeparator) {
        Logger.getLogger(AbstractPrintableSection.class).info(
                "No CSV export for " + getClass().getName() + ", " + csvFileName + " not written");
    }
}
