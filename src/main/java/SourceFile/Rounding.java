package SourceFile;

// SHELL
public class Rounding {
}
