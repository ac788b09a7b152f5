package SourceFile;

/**
 * Told when the user changed the value of a settings field.
 */
public interface FieldChangeListener {

    void onChange();
}
