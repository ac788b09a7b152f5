/*
 * Builds a filename prefix from the current file's base name plus an underscore, passed through
 * Stuff.toFileName; with no current file it is empty.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

final class FileNamePrefixProvider implements Labeled {
    /** {@inheritDoc} */
    @Override
    public final String getLabel() {
        File wanted = AppContext.getCurrentFile();
        String prefix = ""; //$NON-NLS-1$
        if (wanted != null) {
            prefix = FileSettingField.getBaseName(wanted) + "_"; //$NON-NLS-1$
            prefix = Stuff.toFileName(prefix);
        }
        return prefix;
    }
}
