package SourceFile;

// SHELL
public class LocalizedNotice {
}
