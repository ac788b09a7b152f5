/*
 * Configures the catalog editor panel: it turns on the fill button and the custom panel, shows the
 * about text only in expert mode, and decodes entered names through BarcodeDecoder. On every
 * setEditable and setModified call, the name field and fill button take their editability from the
 * exam definition's lock state, whatever argument is passed.
 */
package SourceFile;

import de.talvano.common.Stuff;

import org.jetbrains.annotations.NotNull;

/**
 * An editor which allows the selection for the catalog
 */
public final class CatalogEditor extends CatalogEditorPanel2 {

    public CatalogEditor(boolean enabled, boolean editable, boolean lazy) {
        super(enabled, false, false, false);
    }

    @Override
    protected final boolean showAboutText() {
        return AppContext.isExpertMode();
    }

    @Override
    protected final boolean showFillButton() {
        return true;
    }

    @Override
    protected final boolean usesCustomPanel() {
        return true;
    }

    @Override
    protected final String checkName(String name) {
        // Empty input returns null without reaching the decoder.
        if (Stuff.isEmpty(name))
            return null;
        return BarcodeDecoder.decode(name);
    }

    public final boolean isEditable() {
        return true;
    }

    public final boolean isModified() {
        return true;
    }

    public final String getTypeName() {
        return Messages.getDefaultMessage("catalogeditor.klaustype");
    }

    @Override
    @NotNull
    protected final TextField2 createTitleField() {
        return UiFactory.createUndoableField(parent);
    }

    public final void setEditable(boolean editable) {
        // The panel itself is always marked editable; updateEditability then narrows the actual
        // controls.
        super.setEditable(true);
        updateEditability();
    }

    public final void setModified(boolean modified) {
        super.setModified(modified);
        updateEditability();
    }

    private void updateEditability() {
        // only editable while the exam definition is not locked
        boolean editable = !Application.getExamDefinition().isLocked();
        nameField.setEditable(editable);
        fillButton.setEnabled(editable);
    }
}
