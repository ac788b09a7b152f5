package SourceFile;

// SHELL
public class DataFormatException extends Exception {
}
