package SourceFile;

// SHELL
public class RoundingFunction {
}
