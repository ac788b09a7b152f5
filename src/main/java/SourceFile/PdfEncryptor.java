/*
 * Prepares a PDF writer and document before output. It adds a creator entry chosen by the running
 * distribution type. Unless the level is NONE, it then sets 128-bit standard encryption with a
 * null user password and an owner password from RandomStrings2.randomString. apply and attach both
 * set the creator before the encryption.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.zensus.Initializer;

public final class PdfEncryptor {
    /**
     * Shared instance that only adds the creator, with no owner password created.
     */
    public static final PdfEncryptor NO_ENCRYPTION = new PdfEncryptor(EncryptionLevel.NONE);
    public byte[] ownerPassword;
    private EncryptionLevel level;

    public PdfEncryptor(EncryptionLevel level) {

        this.level = level;


        if (level != EncryptionLevel.NONE) {
            // Created once per instance, so every document this instance is applied to gets the
            // same owner password; for NONE it stays null and is never read.
            ownerPassword = RandomStrings2.randomString(12).getBytes();
        }
    }

    private void applyEncryption(final PdfWriter writer) throws DocumentException {
        switch (level) {
            case NONE:
                return;

            case NO_PRINTING:
                // Only screen-reader access is granted, so printing, copying and editing are
                // withheld.
                writer.setEncryption(null, ownerPassword, PdfWriter.ALLOW_SCREENREADERS, PdfWriter.STANDARD_ENCRYPTION_128);
                break;

            case NO_EDITING:
                writer.setEncryption(null, ownerPassword,
                        PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_SCREENREADERS, PdfWriter.STANDARD_ENCRYPTION_128);
                break;

            default:
                throw new IllegalStateException("unknown level " + level);
        }
    }

    private static void setCreator(final Document document) {
        final SurveyProduct distributionType = Initializer.getDistributionType();

        // A distribution type matched by none of these branches leaves the creator unset.
        if (distributionType == SurveyProduct.KLAUS)
            document.addCreator(Messages.getDefaultMessage("pdfmetadata.ti.product", new Object[0]));
        else if (distributionType.equals(SurveyProduct.UNIZENSUS))
            document.addCreator("Unizensus");
        else if (distributionType == SurveyProduct.ZENSUS_ZENTRAL || distributionType.equals(SurveyProduct.ZIAB))
            document.addCreator("Zensus");
        else if (distributionType == SurveyProduct.QUESTOR) {
            document.addCreator("Questor: http://www.survey-tool.example");
        }
    }


    public final void apply(PdfWriter writer, Document document) throws DocumentException {
        setCreator(document);

        applyEncryption(writer);
    }

    /** Same as apply: the encryption is attached to the writer before the document is opened. */
    public final void attach(PdfWriter writer, Document document) throws DocumentException {
        apply(writer, document);
    }
}
