package SourceFile;

// SHELL
public class LookupException extends Exception {
}
