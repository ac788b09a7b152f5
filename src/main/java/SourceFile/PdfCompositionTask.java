package SourceFile;

public class PdfCompositionTask {
}
