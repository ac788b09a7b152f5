package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables or disables the hint fields.
 */
final class HintToggleListener implements ActionListener {

    private HintEditor editor;

    /**
     * Instantiates the listener.
     *
     * @param hintEditor the hint editor
     */
    HintToggleListener(HintEditor hintEditor) {
        editor = hintEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Both hint fields follow the checkbox. Their content is kept when the box is unchecked,
        // but saveToQuestion discards it.
        boolean enabled = editor.popupCheckBox.isSelected();
        editor.hintArea.setEditable(enabled);
        editor.popupLinkField.setEditable(enabled);
    }


}
