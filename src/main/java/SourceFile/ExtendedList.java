package SourceFile;

// SHELL
public class ExtendedList {
}
