/*
 * Reports the content type stored in one Attachment for any file name or File it is asked about,
 * ignoring the argument. Mailer installs it on an attachment's FileDataSource so that the part
 * carries that type.
 */
package SourceFile;

import java.io.File;

import javax.activation.FileTypeMap;

final class AttachmentFileTypeMap extends FileTypeMap {
    private Attachment attachment;
    private Mailer mailer;

    AttachmentFileTypeMap(Mailer mailer, final Attachment attachment) {
        this.mailer = mailer;
        this.attachment = attachment;
    }

    @Override
    public final String getContentType(final String pFilename) {
        return attachment.contentType;
    }

    @Override
    public final String getContentType(final File pFile) {
        return attachment.contentType;
    }
}
