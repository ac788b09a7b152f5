package SourceFile;

/**
 * What a file chooser field asks the user for: a file or a folder, to open or to save.
 */
public enum FileChooserMode {
    OPEN_FILE,
    SAVE_FILE,
    OPEN_DIR,
    SAVE_DIR
}
