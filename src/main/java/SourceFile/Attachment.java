package SourceFile;

import java.io.File;

/**
 * Ein Dateianhang.
 */
public final class Attachment {
    /**
     * Read by Mailer when the attachment is added; the file is opened only when the message is
     * written, so it must still exist at send().
     */
    public File file;
    public String fileName;
    /**
     * Package-private so Mailer and AttachmentFileTypeMap can read it; null leaves FileDataSource
     * with its own type lookup.
     */
    String contentType;

    /**
     * @param aFile     file
     * @param aFileName fileName
     * @param aMimeType mimetype
     */
    public Attachment(final File aFile, final String aFileName, final String aMimeType) {
        file = aFile;
        fileName = aFileName;
        contentType = aMimeType;
    }

    /**
     * Erzeugt ein Anhang-Objekt, der Mime-Type wird per Dateiendung ermittelt.
     *
     * @param aFile     file
     * @param aFileName fileName
     */
    public Attachment(final File aFile, final String aFileName) {
        // The MIME type comes from the name of aFile, not from aFileName, so a renamed attachment
        // keeps the real file's type.
        this(aFile, aFileName, detectContentType(aFile));
        file = aFile;
        fileName = aFileName;
        contentType = detectContentType(aFile);
    }

    public Attachment(final File aFile) {
        this(aFile, aFile.getName());
    }

    /**
     * Ermittelt den Mime-Type anhand der Dateiendung, sonst "application/octet-stream".
     *
     * @param aFile File to attach
     * @return MimeType
     */
    private static String detectContentType(final File aFile) {
        int l;
        String mime = "application/octet-stream";
        // The last dot must be at index 1 or later: "a.pdf" is looked up as "pdf", while ".pdf"
        // stays application/octet-stream.
        if ((l = aFile.getName().lastIndexOf(".")) > 0) {
            // Ermittelt den Dateityp aus dem Dateinamen
            String e = aFile.getName().substring(l + 1);
            String aMime;
            // An extension MimeTypes does not know keeps the default.
            if ((aMime = MimeTypes.getDocumentMimeTypeByExtension(e)) != null) {
                mime = aMime;
            }
        }
        return mime;
    }
}
