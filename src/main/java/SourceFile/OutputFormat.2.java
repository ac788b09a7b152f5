package SourceFile;

/**
 * Kind of form output: none, codeplan layout or PDF form.
 */
public enum OutputFormat {
    NONE,
    CODEPLAN,
    PDFFORM;
}
