package SourceFile;

// SHELL
public class RecFilenameFilter {
}
