package SourceFile;

// SHELL
public class UnusedFileFilter {
}
