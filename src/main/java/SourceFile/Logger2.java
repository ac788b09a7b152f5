package SourceFile;

// SHELL
public class Logger2 {
}
