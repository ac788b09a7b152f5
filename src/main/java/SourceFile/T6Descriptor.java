package SourceFile;

/**
 * Scale labels as the grid sections print them. This program stores the labels as plain text (the
 * PDF grid prints getScaleLabelLeft() as it is), so there is nothing to undo and the text is handed
 * on unchanged.
 */
final class T6Descriptor {

    private T6Descriptor() {
    }

    static String decrypt(String label) {
        return label;
    }
}
