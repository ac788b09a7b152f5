package SourceFile;

import java.io.File;

/**
 * Names exported files after the open data file: its name without the extension, or null (no
 * suggestion) while no file is open.
 */
final class DefaultDialogHelper implements DialogHelper {

    @Override
    public String getLabel() {
        File file = AppContext.getCurrentFile();
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
