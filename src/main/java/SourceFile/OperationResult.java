package SourceFile;

// SHELL
public interface OperationResult {
}
