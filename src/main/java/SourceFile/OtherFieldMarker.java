package SourceFile;

/**
 * Marks the input field drawn after an "other" answer of a multiple-choice question on a paper
 * sheet. The kind tells which field type the marker stands for; 0 is the free-text field.
 */
final class OtherFieldMarker {

    /** Field type of the marked input field. */
    final byte kind;

    OtherFieldMarker(byte kind) {
        this.kind = kind;
    }
}
