package SourceFile;

// SHELL
public class LinkTarget {
}
