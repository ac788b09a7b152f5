/*
 * Offers a wizard page where a spinner sets how many tokens are made. When the page is left,
 * createTask copies the spinner value into the TokenWizardSettings held in data, where later steps
 * read it. The page starts no background work of its own.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Step of the token wizard: how many tokens are created.
 */
public final class TokenCountStep extends WizardPage {

    /** At most this many tokens are made in one run. */
    static final int MAX_COUNT = 100000;

    /**
     * Starts at 10, steps by 1 and ranges from 1 to MAX_COUNT. This one spinner is reused each
     * time getComponent builds a new panel, so the value survives going back and forth.
     */
    private final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(10, 1, MAX_COUNT, 1));

    @Override
    public String getTitle() {
        return "Anzahl der Tokens";
    }

    @Override
    public Component getComponent() {
        JPanel panel = new JPanel(new MigLayout("wrap 2"));
        panel.add(new JLabel("Wie viele Tokens sollen erzeugt werden?"));
        panel.add(countSpinner);
        return panel;
    }

    @Override
    public String getErrorMessage() {
        // The value comes back as a Number and is read as int, as createTask also does.
        int count = ((Number) countSpinner.getValue()).intValue();
        return count < 1 ? "Es muss mindestens ein Token erzeugt werden." : null;
    }

    @Override
    public BackgroundTask createTask() {
        ((TokenWizardSettings) data).tokenCount = ((Number) countSpinner.getValue()).intValue();
        return null;
    }
}
