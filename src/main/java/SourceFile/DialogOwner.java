package SourceFile;

/**
 * A window that child dialogs, such as the layout help, are opened for.
 */
interface DialogOwner {
}
