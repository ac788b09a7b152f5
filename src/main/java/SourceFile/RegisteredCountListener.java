/*
 * Radio-button listener: choosing the registered participant count enables the reserve inputs of
 * its TokenCountPanel and disables the fixed-count field.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisteredCountListener implements ActionListener {
    private TokenCountPanel panel;

    RegisteredCountListener(TokenCountPanel tokenCountPanel) {
        panel = tokenCountPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.setInputsEnabled(true);
    }
}
