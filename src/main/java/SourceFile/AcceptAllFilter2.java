package SourceFile;

// SHELL
public class AcceptAllFilter2 {
}
