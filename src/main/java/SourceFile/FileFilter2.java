package SourceFile;

// SHELL
public class FileFilter2 {
}
