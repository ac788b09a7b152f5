/*
 * Two render modes, NORMAL and PREVIEW, with no fields or behavior.
 */
package SourceFile;

public enum RenderMode {
    NORMAL,
    PREVIEW;
}
