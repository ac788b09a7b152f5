/*
 * Splits folder types into those holding scan images and those holding recognition files.
 */
package SourceFile;

public enum FolderKind {
    IMAGE, REC
}
