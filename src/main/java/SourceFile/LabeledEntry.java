package SourceFile;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A convenience class for labeled entries.
 *
 */
public abstract class LabeledEntry {

    /**
     * The label to use.
     */
    public JLabel label;

    /**
     * Gets the preferred size of this component.
     *
     * @return The preferred size of this component
     */
    public abstract Dimension getPreferredSize();

    /**
     * Gets the title to be used for dialogs.
     *
     * @return the title to be used for dialogs.
     */
    public abstract String getTitle();

    /** The component that shows this entry: its label, made on first use from the title. */
    public JComponent getUIComponent() {
        if (label == null) {
            label = new JLabel("<html>" + getTitle() + "</html>");
            label.setPreferredSize(getPreferredSize());
        }
        return label;
    }
}
