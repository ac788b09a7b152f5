package SourceFile;

public class PageHeaderFooter {
}
