package SourceFile;

// SHELL
public class DiscardedFileFilter {
}
