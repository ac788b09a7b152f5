package SourceFile;

import org.apache.log4j.Logger;

/**
 * An image editor which does not have the possibility to change the image file
 */
public class SimpleImageEditor extends ImageEditor {
    static {
        Logger.getLogger(SimpleImageEditor.class);
    }

    /**
     * Creates a new image editor without a file chooser
     *
     * @param enabled true if the form should be presented enabled
     * @param editable ignored
     */
    public SimpleImageEditor(boolean enabled, boolean editable) {
        // editable is ignored. ImageEditor receives editable false and lazy false.
        super(enabled, false, false);
    }

    /**
     * Leaves out the chooser section, so the image file cannot be changed here.
     */
    protected final boolean showFileChooser() {
        return false;
    }
}
