/*
 * Import panel for images. It reuses the document import flow and swaps only the extension list
 * and the MIME lookup, so validation accepts image types instead; it also sets its own title, id
 * and description.
 */
package SourceFile;

public final class ImageImportPanel extends DocumentImportPanel {

    @Override
    protected final String getSupportedTypes() {
        return MimeTypes.getImageExtensionList();
    }

    @Override
    protected final String mimeTypeFor(final String extension) {
        return MimeTypes.getImageMimeTypeByExtension(extension);
    }

    @Override
    protected final String getTitle() {
        return "Bild in Datenbank importieren";
    }

    @Override
    public final String getId() {
        return "Bilder";
    }

    @Override
    public final String getDescription() {
        return "Ein Bild importieren";
    }

}
