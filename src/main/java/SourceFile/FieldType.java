package SourceFile;

/**
 * The kind of editor a ConfigField shows for its setting.
 */
public enum FieldType {
    /** A text field. */
    TEXT,
    /** A number in a spinner, bounded by the field's parameters. */
    NUMBER,
    /** A number in a plain text field. */
    NUMBER_NO_SPINNER,
    /** A check box; the value is "true" or "false". */
    CHECKBOX,
    /** A combo box over the field's choices. */
    COMBOBOX,
    /** A password field; the value is stored encrypted. */
    PASSWORD
}
