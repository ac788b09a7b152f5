package SourceFile;

// SHELL
public class SearchResult {
}
