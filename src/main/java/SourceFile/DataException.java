package SourceFile;

// SHELL
public class DataException extends Exception {
}
