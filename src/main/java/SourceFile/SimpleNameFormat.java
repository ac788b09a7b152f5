package SourceFile;

// SHELL
public class SimpleNameFormat {
}
