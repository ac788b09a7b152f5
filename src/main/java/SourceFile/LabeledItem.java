package SourceFile;

// SHELL
public class LabeledItem {
}
