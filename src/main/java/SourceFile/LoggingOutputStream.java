package SourceFile;

// SHELL
public class LoggingOutputStream {
}
