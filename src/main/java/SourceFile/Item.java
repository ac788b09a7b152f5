package SourceFile;

// SHELL
public class Item {
}
