package SourceFile;

// SHELL
public class Attribute {
}
