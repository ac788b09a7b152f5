package SourceFile;

// SHELL
public class PdfFilenameFilter {
}
