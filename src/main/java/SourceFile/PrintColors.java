package SourceFile;

import java.awt.Color;

/**
 * Colours of the marks printed on code plans: the plain label colour and the blue one that a
 * "%%blue:" tag asks for.
 */
public final class PrintColors {
    /** Dark grey, readable on paper and still apart from the black answer marks. */
    public static final Color codeplan = new Color(90, 90, 90);
    public static final Color codeplanBlue = new Color(0, 69, 124);

    private PrintColors() {
    }
}
