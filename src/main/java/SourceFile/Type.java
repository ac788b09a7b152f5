package SourceFile;

// SHELL
public class Type {
}
