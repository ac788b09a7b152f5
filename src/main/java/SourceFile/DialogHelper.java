package SourceFile;

/**
 * Supplies file choosers with the default name of the file to save, so exported files are named
 * after what is open.
 */
public interface DialogHelper extends Labeled {
}
