package SourceFile;

// SHELL
public class UnsupportedVersionException extends Exception {
}
