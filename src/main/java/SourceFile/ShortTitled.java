package SourceFile;

// SHELL
public interface ShortTitled {
}
