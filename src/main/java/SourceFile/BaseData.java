package SourceFile;

// SHELL
public class BaseData {
}
