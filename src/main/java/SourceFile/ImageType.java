/*
 * Kinds of stored evaluation images, each with the numeric code saved in the typ column.
 */
package SourceFile;

public enum ImageType {
    WEB_LOGO(0),
    RESULT_PDF(1),
    PAPER_LOGO(2),
    PRE_PRINT_PDF(3);

    public int code;

    private ImageType(int code) {
        this.code = code;
    }
}
