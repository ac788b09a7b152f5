package SourceFile;

// SHELL
public class Term {
}
