package SourceFile;

/**
 * Kind of form output of an exam document: none, codeplan layout or PDF form.
 */
public enum OutputMode {
    NONE,
    CODEPLAN,
    PDFFORM;
}
