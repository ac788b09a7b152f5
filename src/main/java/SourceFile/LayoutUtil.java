package SourceFile;

import java.awt.Component;

import javax.swing.Box;

/**
 * Row layouts for wizard steps; the rows are built like those of the dialogs (DialogUtils).
 */
final class LayoutUtil {

    private LayoutUtil() {
    }

    /** The components in one row, aligned to the right, with the default gap between them. */
    static Box createRightAlignedRowDefault(Component[] components) {
        return DialogUtils.createRightAlignedRowDefault(components);
    }
}
