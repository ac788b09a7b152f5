/*
 * Action listener that disables one given button whenever its event fires; addPrintOptions wires
 * it to the copy-template radio so the count button turns off.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class DisableButtonListener implements ActionListener
{
    private JButton button;

    DisableButtonListener(JButton button)
    {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.button.setEnabled(false);
    }
}
