package SourceFile;

// SHELL
public class WrappedNameProvider {
}
