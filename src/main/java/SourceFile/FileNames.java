package SourceFile;

// SHELL
public class FileNames {
}
