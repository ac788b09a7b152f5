package SourceFile;

import de.talvano.common.Language;

import java.io.File;

/**
 * A file attached to a questionnaire setting for one language (the logo): the file, its caption,
 * which holds the MIME type, and its description, which holds the size the logo is printed in.
 */
public final class ExportJob {
    /** The setting the file is attached to. */
    public final ListItem2 owner;

    private final File file;

    /** The caption of the attachment: the MIME type of the file. */
    public final String title;

    /** The description of the attachment: the size the file is shown in. */
    public final String description;

    /** The MIME type (the caption). */
    public final String mimeType;

    /** The size (the description). */
    public final String size;

    public final Language language;

    /** Kind of the attachment; 0 for a logo. */
    public final byte kind;

    public ExportJob(ListItem2 owner, File file, String title, String description, Language language, byte kind) {
        this.owner = owner;
        this.file = file;
        this.title = title;
        this.description = description;
        this.mimeType = title;
        this.size = description;
        this.language = language;
        this.kind = kind;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return file == null ? "" : file.getName();
    }
}
