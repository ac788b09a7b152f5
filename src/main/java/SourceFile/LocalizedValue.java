package SourceFile;

// SHELL
public class LocalizedValue {
}
