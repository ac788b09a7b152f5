package SourceFile;

// SHELL
public class AdditionalFileFilter {
}
