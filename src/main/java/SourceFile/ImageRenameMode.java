/*
 * Two modes, each carrying a file name scheme string; for NO_RENAME the scheme is "false".
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum ImageRenameMode {

    NO_RENAME("false"), RENAME_IMAGE_FILES_TO_PERM_BC128_QID("perm_bc128_qid");

    public String fileNameScheme;

    ImageRenameMode(@NonNls String fileNameScheme) {
        this.fileNameScheme = fileNameScheme;
    }

}
