package SourceFile;

// SHELL
public interface Copyable {
}
