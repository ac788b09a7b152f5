package SourceFile;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * One selectable option of a {@link ChoicePanel}.
 */
public final class ChoiceOption {

    /**
     * Package-private fields are read directly by ChoicePanel.
     */
    JComponent component;
    FieldPanel detail;
    /**
     * Used as the toggle button text.
     */
    String title;
    ImageIcon icon;
    /**
     * Passed to the MessageCallback whenever this option is selected.
     */
    String key;

    public ChoiceOption(final JComponent component, final FieldPanel dialog, final String title,
                        final ImageIcon icon, final String key) {
        this.component = component;
        this.detail = dialog;
        this.title = title;
        // the icon argument is not used
        this.icon = null;
        this.key = key;
    }

    /** An option of a choice box: the stored value (the key) shown under its label. */
    public ChoiceOption(final String value, final String label) {
        this(null, null, label, null, value);
    }

    /** The value the option stands for: its key. */
    public String getValue() {
        return key;
    }

    /** The label, as a combo box shows it. */
    @Override
    public String toString() {
        return title;
    }
}
