package SourceFile;

/**
 * A processing step that writes a changed copy of a PDF from a source path to a destination path
 * for a course, and has a description.
 */
public interface PdfProcessor {

    void insertFields(final String srcpath, final String dstpath, Course2 evaluation);
    
    String getDescription();
    
}
