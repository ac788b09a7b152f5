/*
 * Lists the states a scanned page's files can be in. Each state is tied to a FolderKind that
 * decides which Bounds filter counts its files, and to a subdirectory name. INPUT and IMAGE carry
 * a null name.
 */
package SourceFile;

import java.io.FilenameFilter;

public enum FolderType {
    INPUT(FolderKind.IMAGE, null),
    IMAGE(FolderKind.IMAGE, null),
    IGNORED(FolderKind.REC, "ignored"),
    ID_INVALID(FolderKind.REC, "id_invalid"),
    ANALYSED(FolderKind.REC, "analysed"),
    DIGIT_VERIFICATION(FolderKind.REC, "digit_verification"),
    CROSSES_VERIFICATION(FolderKind.REC, "crosses_verification"),
    NEED_CORRECTION(FolderKind.REC, "need_correction"),
    READY_FOR_UPLOAD(FolderKind.REC, "ready_for_upload"),
    UPLOADED(FolderKind.REC, "uploaded"),
    CALIBRATION(FolderKind.REC, "calibration");

    /**
     * Public and read directly by the folder code to tell image folders from rec folders.
     */
    public FolderKind kind;
    private String folderName;

    FolderType(FolderKind kind, String fn) {
        this.kind = kind;
        this.folderName = fn;
    }

    public final FilenameFilter getFilter() {
        switch (kind) {
            case IMAGE:
                return Bounds.IMAGE_FILTER;
            case REC:
                return Bounds.REC_FILTER;
            // Reached only if a kind gets no case above.
            default:
                throw new IllegalStateException("unknown type " + kind);
        }
    }

    /**
     * Returns null for INPUT and IMAGE, which have no subdirectory of their own.
     */
    public static String getFolderName(FolderType state) {
        return state.folderName;
    }
}
