/*
 * Action listener that enables one given button whenever its event fires; addPrintOptions wires it
 * to the multi-PDF radio to turn the count button on.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class EnableButtonListener implements ActionListener
{
    private JButton button;

    EnableButtonListener(JButton button)
    {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.button.setEnabled(true);
    }
}
