package SourceFile;

// SHELL
public class MixedTypeException extends Exception {
}
