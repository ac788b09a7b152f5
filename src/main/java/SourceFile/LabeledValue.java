package SourceFile;

// SHELL
public class LabeledValue {
}
