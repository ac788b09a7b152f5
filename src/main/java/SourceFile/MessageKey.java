package SourceFile;

// SHELL
public class MessageKey {
}
