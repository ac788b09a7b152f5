package SourceFile;

public class DocumentWriter {
}
