package SourceFile;

// SHELL
public class ExtraFileFilter {
}
