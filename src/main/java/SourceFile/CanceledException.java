package SourceFile;

// SHELL
public class CanceledException extends Exception {
}
