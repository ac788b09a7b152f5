/*
 * Page namer that builds a display name from the scan file name, adding the id and page number in
 * parentheses and, on request, the matching image file name; save and finish do nothing.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;

/**
 * Formatiert den Dateinamen des eingescannten Blatts, ohne Datei- extension,
 * eventuell mit Seitennummer (dann wird mit Leerzeichen eingefügt)
 */
public final class PageNameFormatter implements PageNamer
{
    public final void save(File file)
    {
        // Nichts
    }

    public final String exportPage(AbstractRecognizedPage page, File pageFile, boolean brackets)
    {
        String name = FileSettingField.getNameWithoutExtension(pageFile);
        // An id of -1 leaves the name bare. Example: scan_07.tif with id 12 and page 1 becomes
        // "scan_07 (12.1".
        if (page != null && page.getId() != -1)
        {
            name += " (" + page.getId() + "." + page.getPage();
            // A first page with no questions and no correction needed also gets the cover-sheet
            // suffix before the closing parenthesis.
            if (!page.needsCorrection() && page.getQuestionCount() == 0 && page.getPage() == 1)
                name += ", Deckblatt";
            name += ")";

        }
        if (brackets)
        {
            // Looks up the image that belongs to the scan file; if none is found, a not-found
            // message is appended instead.
            File imgFile = AppContext.getScanFolders().findImageFor(pageFile);
            name += " " + (imgFile != null ? Messages.getDefaultMessage("pagename.image.file", imgFile.getName()) : Messages.getDefaultMessage("pagename.image.file.notfound"));
        }
        return name;
    }

    public final void finish()
    {
        // Nichts
    }


}
