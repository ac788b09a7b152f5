package SourceFile;

// SHELL
public class CalculationException extends Exception {
}
