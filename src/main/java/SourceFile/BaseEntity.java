package SourceFile;

// SHELL
public class BaseEntity {
}
