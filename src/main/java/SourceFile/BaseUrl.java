package SourceFile;

// SHELL
public class BaseUrl {
}
