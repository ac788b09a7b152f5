package SourceFile;

/**
 * Has a short title, e.g. for file and folder names.
 */
public interface ShortTitled {
    String getShortTitle();
}
