/*
 * Opens a colour dialog over the choose button, starting from the swatch's current colour. A
 * confirmed choice is stored, repainted and reported to the change listener with a null event.
 * Cancel returns null from showDialog and changes nothing.
 */
package SourceFile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorChooseListener implements ActionListener {
    private ColorChooserButton button;

    ColorChooseListener(ColorChooserButton button) {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Color color = JColorChooser.showDialog(button.chooseButton,  Messages.getDefaultMessage("parameditor.bt.choose.color", new Object[0]), button.color);
        if (color != null) {
            button.color = color;
            button.repaint();
            if (button.changeListener != null) {
                button.changeListener.actionPerformed(null);
            }
        }
    }
}
