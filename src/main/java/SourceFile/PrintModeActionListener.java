/*
 * Passes each action on the print mode combo box to applyMode with the selected composition type.
 * Overriding panels therefore update their own fields on every mode change.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintModeActionListener
implements ActionListener
{
    private PrintOptionsPanel panel;

    PrintModeActionListener(PrintOptionsPanel root) {
        panel = root;
    }

    @Override
    public final void actionPerformed(ActionEvent hint)
    {
        PrintOptionsPanel me = panel;
        me.applyMode((PdfCompositionType) me.modeComboBox.getSelectedItem());
    }
}
