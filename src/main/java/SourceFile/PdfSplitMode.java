/*
 * Three splitting modes, each tied to a PDF file name stored in a public, non-final field.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum PdfSplitMode {

    ONE_PDF("one.pdf") , TWO_PDF("two.pdf"), SPLIT_PDF("split.pdf");

    PdfSplitMode(@NonNls String fileName) {
        this.fileName = fileName;
    }

    public String fileName;

}
