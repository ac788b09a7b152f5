/*
 * File chooser filter that asks its FileChooserField whether a file is accepted and builds a
 * description from that field's extension.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Swing file chooser filter that leaves acceptance to the FileChooserField.
 */
final class ExtensionFileFilter extends FileFilter {
    private FileChooserField format;


    ExtensionFileFilter(FileChooserField format) {
        this.format = format;
    }

    @Override
    public final boolean accept(File f) {
        return format.acceptsFile(f);
    }

    @Override
    public final String getDescription() {
        String description;
        // The extension's own description message is used when the default language has one;
        // otherwise the generic message is filled with the extension. Either way, a pattern such
        // as (*.pdf) is appended.
        if (Messages.hasMessage(Language.getDefaultLanguage(), "gfl.description." + format.extension)) {
            description = Messages.getMessage(Language.getDefaultLanguage(), "gfl.description." + format.extension,
                    new Object[0]);
        } else {
            description = Messages.getDefaultMessage("gfl.generic.description", new Object[]{format.extension});
        }
        return description + " (*." + format.extension + ")";
    }
}
