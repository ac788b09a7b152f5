package SourceFile;

// SHELL
public interface Alignment {
}
