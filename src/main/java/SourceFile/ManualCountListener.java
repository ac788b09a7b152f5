/*
 * Radio-button listener: choosing the manual count disables the reserve inputs of its
 * TokenCountPanel and enables the fixed-count field.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualCountListener implements ActionListener {
    private TokenCountPanel panel;

    ManualCountListener(TokenCountPanel tokenCountPanel)  {
        panel = tokenCountPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.setInputsEnabled(false);
    }
}
